/*
 * Process-wide singleton that sets up the runtime once per process. It stores the Application,
 * creates the app host, installs the platform adapters, applies the privacy default, and
 * configures Fresco and Glide image caches and decoders. It then registers components and
 * providers listed in the app's BuildConfig. The queue manager, image loader and URI adapter are
 * created when the object is first touched, before init, so adapters such as ErrorAdapter and
 * UTSAdapter can use them. Getter functions repeat the properties for callers that use the call
 * form.
 */
package io.dcloud.uniapp

import android.app.Application
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import io.dcloud.apicompat.AppHost
import io.dcloud.apicompat.ComponentRegistry
import io.dcloud.apicompat.ComponentWrapper
import io.dcloud.apicompat.ElementNodeWrapper
import io.dcloud.apicompat.FrescoConfigFactory
import io.dcloud.apicompat.ImageLoader
import io.dcloud.apicompat.ImageLoaderImpl
import io.dcloud.apicompat.QueueManagerHolder
import io.dcloud.apicompat.SvgImageSupport
import io.dcloud.apicompat.UriAdapterImpl
import io.dcloud.apicompat.UniURIAdapter
import io.dcloud.apicompat.WebpImageSupport
import io.dcloud.uniapp.queue.IQueueManager
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.util.ProcessUtil
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.registerProvider
import java.util.concurrent.atomic.AtomicBoolean

object UniSDKEngine {

  const val TAG = "UniSDKEngine"

  /**
   * This is a lateinit field, so reading application or scale before init has stored it throws.
   */
  lateinit var mApplication: Application;

  /**
   * Once this is true, later init calls return at once.
   */
  var isInit: AtomicBoolean = AtomicBoolean(false);

  private var mHost: AppHost? = null;

  /**
   * Cached display density. A value of 0 means it has not been read yet.
   */
  private var mScale = 0f;

  /**
   * Makes the hook scan run at most once. It is set before the scan, so a failing scan is not
   * retried.
   */
  private var isInitUTSHooksClass = false

  @get:JvmName("queueManagerValue") val queueManager: IQueueManager ;
  @get:JvmName("imageLoaderAdapterValue") val imageLoaderAdapter:ImageLoader;
  @get:JvmName("uriAdapterValue") val URIAdapter:UniURIAdapter

  var printAppTimeLog = false // 是否打印全链路耗时

  @get:JvmName("defaultUerAgentValue") var defaultUerAgent = "uni-app-x/5.24"

  /**
   * Runs on first access of the object, so these three are available even before
   * init(application).
   */
  init {
    queueManager = QueueManagerHolder.instance.queueManager();
    imageLoaderAdapter = ImageLoaderImpl();
    URIAdapter = UriAdapterImpl()
  };

  /**
   * Skips when a privacy status is already stored. Otherwise it reads the BuildConfig field:
   * "agree" sets true, while "auto" and "disagree" set false. Any other value, a non-string value,
   * or a missing class or field leaves the status unchanged.
   */
  private fun initPrivacyAuthorization(application: Application) {
    try {
      val sp = application.getSharedPreferences("uts_share_config_sp_name",Context.MODE_PRIVATE)
      if (sp.contains("DCLOUD_UTS_PRIVACY_STATUS_CONFIG_KEY")) {
        return
      }
      var classBuildConfig = Class.forName(application.packageName + ".BuildConfig")
      var valueUnknown = classBuildConfig.getField("initPrivacyAuthorization").get(null)
      if (valueUnknown is String) {
        val value = valueUnknown
        when(value) {
          "auto" -> {
            UTSAndroid.setPrivacyAgree(false)
          }
          "agree" -> {
            UTSAndroid.setPrivacyAgree(true)
          }
          "disagree" -> {
            UTSAndroid.setPrivacyAgree(false)
          }
        }
      }
    } catch (e: java.lang.Exception) {
    }
  }

  @get:JvmName("appHostValue") val appHost:AppHost?
    get() {
      return mHost;
    }

  /**
   * Computed lazily from display density on first read. For example, a 440 dpi screen gives
   * 440/160 = 2.75.
   */
  @get:JvmName("scaleValue") val scale:Float get(){
    if(mScale <= 0f){
      mScale = mApplication.resources.displayMetrics.density;
    }
    return mScale;
  }

  @get:JvmName("applicationValue") val application: Application
    get() {
      return mApplication;
    }

  // Callers use both the property and the getter-call shape.
  fun getQueueManager(): IQueueManager = queueManager
  fun getImageLoaderAdapter(): ImageLoader = imageLoaderAdapter
  fun getURIAdapter(): UniURIAdapter = URIAdapter
  fun getDefaultUerAgent(): String = defaultUerAgent
  fun getAppHost(): AppHost? = mHost
  fun getScale(): Float = scale
  fun getApplication(): Application = mApplication

  /**
   * mApplication is set before the SoLoader task is queued on the DOM queue and before the host
   * and adapters are built. The adapters are installed before UTSAndroidV2Impl.init. Privacy is
   * applied before any hooks. Image libraries are configured before components and providers are
   * registered. The two timestamps bracket the whole sequence.
   */
  fun init(application: Application){
    if(isInit.get()){
      return;
    }
    isInit = AtomicBoolean(true);
    JSON.setDefaultTypeKey("@json_type");
    io.dcloud.uniapp.util.AppTimeTrace.apkInitStartTime = System.currentTimeMillis();
    mApplication = application;
    queueManager.runOnDomQueue {
      io.dcloud.uniapp.util.SoLoader.loadLibraryIfNeed()
    }
    mHost = AppHost(application);
    io.dcloud.uts.utslib.UTSPlatform.setPlatformAdapter(UTSAdapter());
    val uniPlatform = io.dcloud.uts.baselib.UniPlatform;
    uniPlatform.platformAdapter = UniAdapter();
    uniPlatform.errorAdapter = ErrorAdapter();
    uniPlatform.deviceAdapter = DeviceAdapter();
    uniPlatform.networkAdapter = NetworkAdapter();
    io.dcloud.uts.UTSAndroidV2Impl.init();
    io.dcloud.uniapp.util.SPUtil.initialize(application)
    // 处理隐私合规控制
    initPrivacyAuthorization(application)
    //非主进程初始化一次UTS插件的Hook类
    if (application.packageName != ProcessUtil.getCurrentProcessName(application)) {
      initUTSHooksClassArray(application)
    }
    // Fresco's main disk cache lives under uni-net-cache/image.
    var configBuilder = DiskCacheConfig.newBuilder(application)
    var config = configBuilder.setBaseDirectoryName("uni-net-cache/image").build()
    //fresco注册webp,svg,图片解码器
    val decoderConfigBuilder = ImageDecoderConfig.newBuilder()
      .addDecodingCapability(
        SvgImageSupport.SVG_FORMAT,
        SvgImageSupport.SvgFormatChecker(),
        SvgImageSupport.SvgDecoder()
      )
      .addDecodingCapability(
        WebpImageSupport.WebpDecoder.webpFormat(),
        WebpImageSupport.WebpFormatChecker(),
        WebpImageSupport.WebpDecoder()
      )
    val decoderConfig = decoderConfigBuilder.build()
    val frescoConfig = FrescoConfigFactory.instance.newBuilder(application)
      .setMainDiskCacheConfig(config)
      .setImageDecoderConfig(decoderConfig)
      .build()
    //fresco注册webp,svg图片渲染器
    val draweeConfig = DraweeConfig.newBuilder()
      .addCustomDrawableFactory(SvgImageSupport.SvgDrawableFactory())
      .addCustomDrawableFactory(WebpImageSupport.WebpDrawableFactory())
      .build()
    Fresco.initialize(
      application,
      frescoConfig,
      draweeConfig
    )
    // Glide's internal disk cache is capped at 250 × 1024 × 1024 = 262,144,000 bytes, in a
    // directory separate from Fresco's.
    Glide.init(
      application,
      GlideBuilder()
        .setDiskCache(InternalCacheDiskCacheFactory(application, "uni-net-cache/image_glide", 250L * 1024 * 1024)),
    )
    initPackComponent(application)
    regiserProvider(application)
    io.dcloud.uniapp.util.AppTimeTrace.apkInitAfterTime = System.currentTimeMillis();
  }

  //使用class获取
  fun initUTSHooksClassArray(application: Application) {
    if(!isInitUTSHooksClass){
      isInitUTSHooksClass = true;
      try {
        var classBuildConfig = Class.forName(application.packageName + ".BuildConfig")
        var hocklistUnknown = classBuildConfig.getField("UTSHooksClassArray").get(null)
        // A non-array field value yields null, so the loop is skipped.
        var hockList = if(hocklistUnknown is Array<*>) {
          hocklistUnknown as Array<String>
        } else {
          null
        }
        if (hockList != null) {
          for (i in 0 until hockList.size) {
            try {
              val className = hockList[i]
              // Each named class is created through its no-argument constructor, and only
              // UTSAndroidHookProxy instances get onCreate. A failing entry is printed and the
              // remaining entries still run.
              var hookClass = Class.forName(className).newInstance()
              if (hookClass is UTSAndroidHookProxy) {
                hookClass.onCreate(application)
              }
            } catch (error: Exception) {
              error.printStackTrace()
            }
          }
        }
      } catch (error: Exception) {
      }
    }
  }

  /**
   * Returns the registry's result for the type, wrapping the component class.
   */
  fun registerUniComponent(type:String, clazz : Class<out IComponent>) : Boolean {
    return ComponentRegistry.instance.register(type, ComponentWrapper(clazz));
  }

  /**
   * Same as above, but also registers an element node class for the type.
   */
  fun registerUniComponent(type:String, clazz : Class<out IComponent>, nodeClazz : Class<out UniElementImpl>) : Boolean {
    return ComponentRegistry.instance.register(type, ComponentWrapper(clazz), ElementNodeWrapper(nodeClazz));
  }

  /**
   * Reads a JSON array string from BuildConfig's UTSRegisterComponents field. An item such as
   * {"name":"x","class":"a.B"} registers component a.B as "x". Items missing a name or class, or
   * whose class cannot be loaded, are skipped.
   */
  fun initPackComponent(application: Application){
    //1.解析app插件配置

    var jsonStringUnknown: Any? = null
    try {
      var classBuildConfig = Class.forName(application.packageName + ".BuildConfig");
      jsonStringUnknown = classBuildConfig.getField("UTSRegisterComponents").get(null);

    }catch (error:java.lang.Exception){

    }
    // Stays "" when the field is absent or not a string, which ends the method early.
    var jsonString = "";
    if(jsonStringUnknown is String){
      jsonString = jsonStringUnknown;
    }
    if(jsonString.length == 0){
      return;
    }
    val componentsArray: JSONArray? =JSONArray.parseArray(jsonString)
    if(componentsArray == null || componentsArray.isEmpty()){
      return;
    }
    val size = componentsArray.size;

    for(i in 0 until size){
      val configItem = componentsArray.getJSONObject(i);

      val name = configItem.getString("name");
      val clsName = configItem.getString("class");
      if(name == null || name.length == 0){
        continue;
      }
      if(clsName == null || clsName.length == 0){
        continue
      }
      var comp:Class<out IComponent>? = null;
      try{
        comp = Class.forName(clsName) as Class<out  IComponent>;
      }catch (error : ClassNotFoundException){

      }
      if(comp == null){
        continue;
      }
      // When "node" is present but its class cannot be loaded, the whole item is skipped rather
      // than registered without a node.
      if(configItem.containsKey("node")){
        val nodeClsName = configItem.getString("node");
        var node:Class<out UniElementImpl>? = null;
        try{
          node = Class.forName(nodeClsName) as Class<out  UniElementImpl>;
        }catch (error : ClassNotFoundException){

        }
        if(node == null){
          continue;
        }

        try {
          registerUniComponent(name, comp, node);
        }catch (error:java.lang.Exception){
          error.printStackTrace()
        }
      }else{
        try {
          registerUniComponent(name, comp);
        }catch (error:java.lang.Exception){
          error.printStackTrace()
        }
      }
    }
  }

  /**
   * Reads a JSON array string from BuildConfig's UTSRegisterProviders field. Each item needs
   * non-empty service, name and class. The class is passed by name, so it is not loaded at this
   * point.
   */
  fun regiserProvider(application: Application) {
    var jsonStringUnknown: Any? = null;
    try {
      val classBuildConfig = Class.forName(application.packageName + ".BuildConfig");
      jsonStringUnknown = classBuildConfig?.getField("UTSRegisterProviders")?.get(null);
    } catch (e: Exception) {
    }
    var jsonString = "";
    if(jsonStringUnknown is String){
      jsonString = jsonStringUnknown;
    }
    if(jsonString.length == 0){
      return;
    }
    val componentsArray: JSONArray? = JSONArray.parseArray(jsonString)
    if(componentsArray == null || componentsArray.isEmpty()){
      return;
    }
    val size = componentsArray.size;
    for (i in 0 until size) {
      val providerItem = componentsArray.getJSONObject(i);
      val service = providerItem.getString("service")
      val name = providerItem.getString("name");
      val clsName = providerItem.getString("class");
      if(service == null || service.length == 0){
        continue;
      }
      if(name == null || name.length == 0){
        continue;
      }
      if(clsName == null || clsName.length == 0){
        continue
      }
      UTSAndroid.registerProvider(service, name, clsName)
    }
  }

}
