/*
 * Drives the media APIs end to end under Robolectric with native graphics. Each choose call opens
 * SystemPickerActivity, which asks the system photo picker, and the test answers with a content
 * URI. A small provider serves that URI over files in the app's media folder. The picked files
 * then flow through compress, info and save calls, whose results are gathered into one list
 * checked at the end. The provider, the host activity returned by the UTSAndroid proxy and the
 * platform adapter must all be in place before the first pick.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.host.installPlatformAdapter
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.pick.SystemPickerActivity
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import uts.sdk.modules.DCloudUniMedia.ChooseFileOptions
import uts.sdk.modules.DCloudUniMedia.ChooseImageOptions
import uts.sdk.modules.DCloudUniMedia.ChooseVideoOptions
import uts.sdk.modules.DCloudUniMedia.CompressImageOptions
import uts.sdk.modules.DCloudUniMedia.CompressVideoOptions
import uts.sdk.modules.DCloudUniMedia.GetImageInfoOptions
import uts.sdk.modules.DCloudUniMedia.GetVideoInfoOptions
import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions

/**
 * The media calls as app code makes them, through the system picker activity; the system
 * photo picker is answered with files of a media store made here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaTest {

    /** The shared media store: content://media/<name> over the files of one folder. */
    class MediaStoreProvider : ContentProvider() {
        private fun file(uri: Uri) = File(context!!.filesDir, "media/" + uri.lastPathSegment)
        override fun onCreate() = true
        /**
         * The type is chosen by suffix alone: names ending in .mp4 are video/mp4, anything else
         * image/jpeg.
         */
        override fun getType(uri: Uri) = if (uri.toString().endsWith(".mp4")) "video/mp4" else "image/jpeg"
        /**
         * Creating the folder on open lets writes to a newly inserted entry land beside the picked
         * files.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri).apply { parentFile!!.mkdirs() }, ParcelFileDescriptor.parseMode(mode))
        /**
         * Every query returns one row whose display name is the URI's last segment, whatever the
         * projection or selection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.parse("content://media/" + values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var app: ComponentActivity

    private fun stored(name: String) = File(context.filesDir, "media/$name")

    /** Runs one system-picker round: the app's call, the picker activity, the photo picker answering with uri. */
    private fun pick(uri: String, call: () -> Unit) {
        // The call must start the picker activity on app before the started-activity queue is
        // read.
        call()
        val toPicker = shadowOf(app).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SystemPickerActivity::class.java, toPicker.intent).setup().get()
        val toPhotoPicker = shadowOf(picker).nextStartedActivityForResult
        // The picker must ask through ACTION_PICK_IMAGES, for the video pick as well.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, toPhotoPicker.intent.action)
        shadowOf(picker).receiveResult(toPhotoPicker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        // The picker finishes asynchronously, so the main looper is pumped every 10 ms until it
        // finishes or 5 s pass; after a timeout, whatever result the picker has set is passed on.
        val end = System.currentTimeMillis() + 5000
        while (!picker.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Hands the picker's own result code and intent back to app, which delivers them to the
        // waiting API.
        shadowOf(app).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun picksCompressesReadsAndSavesMediaThroughThePicker() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        app = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            if (method.name == "getUniActivity") app else null
        } as IUTSAndroid)
        installPlatformAdapter(context)
        stored("photo.jpg").apply { parentFile!!.mkdirs() }.outputStream().use {
            // A 1600x900 JPEG source, so scaling shows in the reported sizes.
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // 4096 arbitrary bytes: the clip is never decoded, and its metadata is supplied to the
        // shadow retriever below.
        stored("clip.mp4").writeBytes(ByteArray(4096) { it.toByte() })
        val results = mutableListOf<String>()

        // chooseImage compresses by default: the longer side is scaled to 1080.
        var image = ""
        pick("content://media/photo.jpg") { chooseImage(ChooseImageOptions(count = 1, success = { image = it.tempFilePaths[0] })) }
        // Worked size: 1600x900 with the long side scaled to 1080 gives a height of 900*1080/1600
        // = 607.5, reported as 608.
        getImageInfo(GetImageInfoOptions(src = image, success = { results.add("${it.width}x${it.height} ${it.type}") }))
        // chooseFile keeps the original, copied into the app's folder; compressImage scales that copy.
        var original = ""
        pick("content://media/photo.jpg") { chooseFile(ChooseFileOptions(type = "image", success = { original = it.tempFilePaths[0] })) }
        assertArrayEquals(stored("photo.jpg").readBytes(), File(original).readBytes())
        // The info call is nested in the success callback so that it reads the compressed path;
        // the result matches chooseImage's size.
        compressImage(CompressImageOptions(src = original, success = { compressed ->
            getImageInfo(GetImageInfoOptions(src = compressed.tempFilePath, success = { results.add("${it.width}x${it.height} ${it.type}") }))
        }))
        // chooseVideo hands back the compressed copy.
        var video = ""
        pick("content://media/clip.mp4") { chooseVideo(ChooseVideoOptions(success = { video = it.tempFilePath })) }
        // The returned file has the same bytes as the stored clip.
        assertArrayEquals(stored("clip.mp4").readBytes(), File(video).readBytes())
        // The compressed file's length is recorded; the expected list keeps it at 4096.
        compressVideo(CompressVideoOptions(src = video, success = { results.add(File(it.tempFilePath).length().toString()) }))
        // The shadow retriever keys metadata by path, so it is set on the path getVideoInfo reads;
        // 2500 ms is reported as 2.5s.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        getVideoInfo(GetVideoInfoOptions(src = video, success = { results.add("${it.duration}s ${it.width}x${it.height} ${it.size}") }))
        saveImageToPhotosAlbum(SaveImageToPhotosAlbumOptions(filePath = image, success = { results.add(it.path) }))
        saveVideoToPhotosAlbum(SaveVideoToPhotosAlbumOptions(filePath = video, success = { results.add(it.path) }))

        assertEquals(listOf(
            "1080x608 jpeg",
            "1080x608 jpeg",
            "4096",
            "2.5s 640x360 4096",
            "content://media/" + File(image).name,
            "content://media/" + File(video).name
        ), results)
        // The saved copies land in the provider's folder with the same bytes as the app's files.
        assertArrayEquals(File(image).readBytes(), stored(File(image).name).readBytes())
        assertArrayEquals(File(video).readBytes(), stored(File(video).name).readBytes())
    }
}
