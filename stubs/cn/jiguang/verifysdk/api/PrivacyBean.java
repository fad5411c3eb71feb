// Stand-in for the JVerification (one-key login) SDK, cn.jiguang.verifysdk.api.PrivacyBean: one privacy link on the auth page.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {

    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
