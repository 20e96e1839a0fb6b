/*
 * Supplies fixed cloud client settings. Development mode and secure networking are off, and there
 * is no debugger info. spaceList is a JSON array string with one space entry that gives a
 * provider, identifiers, keys and endpoints.
 */
package uni.UNIF9336F0

import uts.sdk.modules.DCloudUniCloudClient.InternalUniCloudConfig

open class UniCloudConfig: InternalUniCloudConfig() {
    override var debuggerInfo: String? = null;
    override var isDev: Boolean = false;
    override var secureNetworkEnable: Boolean = false;
    override var spaceList: String = "[{\"provider\":\"alipay\",\"spaceName\":\"example-push-service\",\"spaceId\":\"YOUR_SPACE_ID\",\"spaceAppId\":\"YOUR_SPACE_APP_ID\",\"accessKey\":\"YOUR_ACCESS_KEY\",\"secretKey\":\"YOUR_SECRET_KEY\",\"endpoint\":\"https://cloud-functions.example\",\"failoverEndpoint\":\"\"}]";
    override var secureNetworkConfig: String? = "[]";
}
