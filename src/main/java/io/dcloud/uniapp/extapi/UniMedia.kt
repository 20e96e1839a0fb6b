/*
 * Exposes the DCloudUniMedia module's image, video and file operations as top-level function
 * values of this package. Each one takes a single options object and returns Unit, so any result
 * has to come back through that options object rather than as a return value. The values are read
 * from the module once, when this file's class initializes.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniMedia.ChooseFileOptions
import uts.sdk.modules.DCloudUniMedia.ChooseImageOptions
import uts.sdk.modules.DCloudUniMedia.ChooseVideoOptions
import uts.sdk.modules.DCloudUniMedia.CompressImageOptions
import uts.sdk.modules.DCloudUniMedia.CompressVideoOptions
import uts.sdk.modules.DCloudUniMedia.GetImageInfoOptions
import uts.sdk.modules.DCloudUniMedia.GetVideoInfoOptions
import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions

val chooseImage: (
    options: ChooseImageOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.chooseImage
val getImageInfo: (
    options: GetImageInfoOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.getImageInfo
val saveImageToPhotosAlbum: (
    options: SaveImageToPhotosAlbumOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.saveImageToPhotosAlbum
val compressImage: (
    options: CompressImageOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.compressImage
val chooseVideo: (
    options: ChooseVideoOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.chooseVideo
val saveVideoToPhotosAlbum: (
    options: SaveVideoToPhotosAlbumOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.saveVideoToPhotosAlbum
val getVideoInfo: (
    options: GetVideoInfoOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.getVideoInfo
val compressVideo: (
    options: CompressVideoOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.compressVideo
/**
 * File picking uses the same options-only shape, and its options type comes from the media module,
 * not from a separate file module.
 */
val chooseFile: (
    options: ChooseFileOptions
) -> Unit = uts.sdk.modules.DCloudUniMedia.chooseFile
