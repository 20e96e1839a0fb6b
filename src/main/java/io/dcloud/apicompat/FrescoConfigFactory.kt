package io.dcloud.apicompat

import android.content.Context
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * The engine's starting point for Fresco's pipeline configuration; it adds caches and decoders.
 */
class FrescoConfigFactory private constructor() {

    fun newBuilder(context: Context): ImagePipelineConfig.Builder {
        return ImagePipelineConfig.newBuilder(context)
            .setDownsampleEnabled(true)
            // Encoded bytes in Java buffers and the Java transcoder: no native pipeline library is needed.
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
    }

    companion object {
        val instance: FrescoConfigFactory by lazy { FrescoConfigFactory() }
    }
}
