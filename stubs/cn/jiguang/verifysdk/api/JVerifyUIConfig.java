// Stand-in for the JVerification (one-key login) SDK, cn.jiguang.verifysdk.api.JVerifyUIConfig: the auth page look, kept as set.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {

    private final Map<String, Object> values;

    private JVerifyUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();
        private final List<Object[]> customViews = new ArrayList<>();

        private Builder set(String key, Object... value) {
            values.put(key, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new Object[]{view, finishFlag, callback});
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) { return set("hintToast", enable, toast); }
        public Builder setAppPrivacyColor(int baseColor, int color) { return set("appPrivacyColor", baseColor, color); }
        public Builder setCheckedImgPath(String path) { return set("checkedImgPath", path); }
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) { return set("dialogTheme", width, height, offsetX, offsetY, isBottom); }
        public Builder setLoadingView(View view, Animation animation) { return set("loadingView", view, animation); }
        public Builder setLogBtnImgPath(String path) { return set("logBtnImgPath", path); }
        public Builder setLogBtnOffsetY(int y) { return set("logBtnOffsetY", y); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoOffsetY(int y) { return set("logoOffsetY", y); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavReturnImgPath(String path) { return set("navReturnImgPath", path); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavTextColor(int color) { return set("navTextColor", color); }
        public Builder setNavTransparent(boolean transparent) { return set("navTransparent", transparent); }
        public Builder setNeedCloseAnim(boolean need) { return set("needCloseAnim", need); }
        public Builder setNeedStartAnim(boolean need) { return set("needStartAnim", need); }
        public Builder setNumFieldOffsetY(int y) { return set("numFieldOffsetY", y); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setPrivacyCheckboxSize(int size) { return set("privacyCheckboxSize", size); }
        public Builder setPrivacyMarginL(int margin) { return set("privacyMarginL", margin); }
        public Builder setPrivacyMarginR(int margin) { return set("privacyMarginR", margin); }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) { return set("privacyBeans", beans); }
        public Builder setPrivacyOffsetY(int y) { return set("privacyOffsetY", y); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setSloganOffsetY(int y) { return set("sloganOffsetY", y); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setUncheckedImgPath(String path) { return set("uncheckedImgPath", path); }

        /**
         * The built config only holds the values and nothing here applies them, while
         * JVerification uses such a config to lay out its authorization page.
         */
        public JVerifyUIConfig build() {
            Map<String, Object> all = new HashMap<>(values);
            all.put("customViews", new ArrayList<>(customViews));
            return new JVerifyUIConfig(all);
        }
    }
}
