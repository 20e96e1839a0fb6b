package io.dcloud.apicompat

import android.content.Context
import com.facebook.imagepipeline.core.ImagePipelineConfig

/**
 * The engine's starting point for Fresco's pipeline configuration; it adds caches and decoders.
 */
class FrescoConfigFactory private constructor() {

    fun newBuilder(context: Context): ImagePipelineConfig.Builder {
        return ImagePipelineConfig.newBuilder(context)
            .setDownsampleEnabled(true)
    }

    companion object {
        val instance: FrescoConfigFactory by lazy { FrescoConfigFactory() }
    }
}
