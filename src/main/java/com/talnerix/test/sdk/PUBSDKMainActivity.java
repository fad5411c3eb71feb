/*
 * Demo Android activity that exercises a game publishing SDK end to end against mock server
 * endpoints. onCreate registers the SDK listener and then calls init, and the buttons start login,
 * logout, switch login, pay, send goods and event reporting. A successful SDK login is checked
 * against the mock login endpoint, which stores pubsdkAccountId. pay sends that id to the order
 * endpoint, stores the returned orderid and hands the order to the SDK, and sendGoods later sends
 * that orderid. Event reports build a parameter map, send it through IWGAMESDK.onEventLog, append
 * it to the on-screen log and may refresh the cached role fields that pay reads.
 */
package com.talnerix.test.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PUBSDKMainActivity extends Activity {

    /**
     * Resolved once, when the class is first loaded, from the SDK develop params key
     * "pub_server_url". The three endpoint URLs below append fixed mock paths to it, so a changed
     * config value needs a fresh class load to take effect.
     */
    private static final String _MOCK_HOST = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
    private static final String checkTokenUrl = _MOCK_HOST + "/mock/login";
    private static final String orderUrl = _MOCK_HOST + "/mock/order";
    private static final String checkUrl = _MOCK_HOST + "/mock/selorder";
    /**
     * Holds every line ever shown in the log view. tips and logParams append to it and then redraw
     * the whole text, and nothing here clears it, so the log grows for the life of the activity.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    Spinner spinner;
    /**
     * These strings serve both as spinner labels and as the event names sent to the SDK. They also
     * must match the case labels in the report switch in onCreate, so renaming one here means
     * changing its case too.
     */
    String[] events = new String[]{"role_login", "vip_level_up", "select_server", "level_up", "create_role", "role_logout"};

    EditText mEtPayMoney; //模拟充值金额

    EditText mEtEventServerName; //事件所在区服名称
    EditText mEtEventRoleId; //事件的角色Id
    EditText mEtEventRoleLevel; //事件的角色等级

    TextView mLogin; //登录按钮
    TextView mLogout; //注销按钮
    TextView mSwitchLogin; //切换按钮
    TextView mEventLogReport; //事件上报
    TextView mPay; //支付按钮
    TextView mSendGoods; //发货按钮
    TextView mLogs; //Demo的上报日志

    TextView mGameServerUrl; //设置游戏服务器url

    /**
     * Role and server data cached by setRoleInfo and read by pay when it fills the payment params.
     * roleId is also set by the create_role dialog flow and by the role id field, and server id
     * and name start as "1".
     */
    String roleId = "";
    String roleName = "";
    String serverId = "1";
    String serverName = "1";
    String roleLevel = "";
    /**
     * Set only when the mock login check succeeds, and passed to getOrder in pay. Until then it is
     * null.
     */
    private String pubsdkAccountId;
    /**
     * Order id of the last order returned by the mock order endpoint. sendGoods sends it, so goods
     * can only refer to the latest pay; before any order it is null.
     */
    private String orderid;

    // 厂商sdk接入
    private final IWGAMESDK.IWGAMESDKIListener cpiListener = new IWGAMESDK.IWGAMESDKIListener() {

        // No custom result code is handled; the callback does nothing.
        @Override
        public void onCustomResult(final int code, final String msg) {
        }

        /**
         * 初始化失败
         */
        @Override
        public void onInitFailed(String message) {
            tips("初始化失败" + message);
        }

        /**
         * 初始化成功
         */
        @Override
        public void onInitSuccess() {
            tips("初始化成功");
        }

        /**
         * 登录失败
         */
        @Override
        public void onLoginFailed(String message) {
            tips("登录失败" + message);
        }

        @Override
        public void onLoginSuccess(String result) {
            tips("登录校验通过" + result);
            // The SDK login result is forwarded to the mock login endpoint for a second check.
            // Only a successful check updates pubsdkAccountId; a failure just logs, leaving any
            // earlier account id in place.
            PUBMockUtils.checkToken(PUBSDKMainActivity.this, checkTokenUrl, result, new AsyncCallback() {

                @Override
                public void onFailed(String result) {
                    tips("登录校验失败" + result);
                }

                @Override
                public void onSuccObj(Object result) {
                    // The response text is parsed as a JSON object; fastjson's getString yields
                    // null when the key is absent, which would clear the stored account id.
                    JSONObject jsonObject = JSONObject.parseObject(result.toString());
                    pubsdkAccountId = jsonObject.getString("pubsdkAccountId");
                    tips("登录校验通过" + result.toString());
                }
            });
        }

        /**
         * 登出成功
         */
        @Override
        public void onLogoutSuccess() {
            tips("登出成功");
        }

        /**
         * 支付失败
         */
        @Override
        public void onPayFailed() {
            tips("支付失败");
        }

        /**
         * 支付成功
         */
        @Override
        public void onPaySuccess() {
            tips("支付成功");
        }
    };

    /**
     * Final step of the pay flow, run from the order callback. It records the order id for
     * sendGoods, copies the server's order id and extension onto the same params object built in
     * pay, and only then starts the SDK payment.
     */
    private void parseX8OrderResult(PUBMockOrderParams orderParams, IWGAMESDK.TALNERIXPayParams payParams) {
        orderid = orderParams.getPubsdkOrderId();
        payParams.setOrderID(orderParams.getPubsdkOrderId());
        payParams.setExtension(orderParams.getExtension().toString());
        IWGAMESDK.pay(payParams);
    }

    /**
     * 模拟x8充值
     */
    private void pay() {
        // An empty amount defaults to "1" and is written back into the field, so the user sees the
        // value that was charged.
        if (mEtPayMoney.getText().toString().trim().isEmpty()) {
            mEtPayMoney.setText("1");
        }
        // The amount must be above zero. For example, "0" or "-5" shows a toast and stops before
        // any order request is made.
        if (Double.parseDouble(mEtPayMoney.getText().toString().trim()) <= 0) {
            Toast.makeText(this, "金额大于0", Toast.LENGTH_LONG).show();
            return;
        }

        // Product data is fixed: one item, id 81083, 100 coins. The price is the trimmed amount
        // text, and the role and server come from the cached fields, so they reflect the last
        // event that called setRoleInfo. The extension starts null and is replaced by the server's
        // value in parseX8OrderResult.
        final IWGAMESDK.TALNERIXPayParams payParams = new IWGAMESDK.TALNERIXPayParams();
        payParams.setBuyNum(1);
        payParams.setCoinNum("100");
        payParams.setExtension(null);
        payParams.setProductPrice(mEtPayMoney.getText().toString().trim());
        payParams.setProductId("81083");
        payParams.setProductName("元宝");
        payParams.setProductDesc("购买100元宝");
        payParams.setRoleId(roleId);
        payParams.setRoleLevel(roleLevel);
        payParams.setRoleName(roleName);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setVip("1");
        // The order is created on the mock server first. Only a successful response, converted
        // into PUBMockOrderParams, leads to the SDK pay call; a failure is only logged.
        PUBMockUtils.getOrder(pubsdkAccountId,orderUrl, payParams, new AsyncCallback() {
            @Override
            public void onFailed(String result) {
                tips("下单失败" + result);
            }

            @Override
            public void onSuccObj(Object result) {
                JSONObject jsonObject = JSONObject.parseObject(result.toString());
                PUBMockOrderParams orderParams = JSONObject.toJavaObject
                        (jsonObject, PUBMockOrderParams.class);
                parseX8OrderResult(orderParams, payParams);
            }
        });
    }

    /**
     * Shows the text as a short toast and also appends it as one line to the log view, so every
     * listener and network result stays visible after the toast fades.
     */
    private void tips(String tip) {
        Toast.makeText(PUBSDKMainActivity.this, tip, Toast.LENGTH_SHORT)
                .show();
        stringBuilder.append(tip).append("\n");
        mLogs.setText(stringBuilder.toString());
    }

    /**
     * Writes the event map into the log as one {key=value, ...} line without a toast.
     */
    private void logParams(Map<String, String> params) {
        stringBuilder.append(mapToString(params)).append("\n");
        mLogs.setText(stringBuilder.toString());
    }


    /**
     * 创建角色事件
     */
    public void createRole(String eventName, String serverName, String eventRoleId) {
        // The server name text fills several keys. For example, "abc" gives server_name "abc 2区",
        // role_name "abc" and role_prof "abc 战士"; server_id is always "1".
        Map<String, String> 创角事件日志参数 = new HashMap<String, String>();
        创角事件日志参数.put("server_id", "1");
        创角事件日志参数.put("server_name", serverName + " 2区");
        创角事件日志参数.put("game_version", "4.0.0");
        创角事件日志参数.put("role_id", eventRoleId);
        创角事件日志参数.put("role_name", serverName);
        创角事件日志参数.put("role_sex", "1");
        创角事件日志参数.put("role_prof", serverName + " 战士");
        IWGAMESDK.onEventLog(eventName, 创角事件日志参数);
        logParams(创角事件日志参数);
        // Caches the role after reporting: id as given, level from the level field, name set to
        // the entered server name, server id "1" and server name with " 2区" appended.
        setRoleInfo(eventRoleId, mEtEventRoleLevel.getText().toString().trim(), serverName, "1", serverName + " 2区");
    }

    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param eventRoleId  角色id
     * @param eventSevName 大区名称
     */
    public void levelUp(String eventName, String eventSevName, String eventRoleId) {
        // Levels are fixed at 99 before and 100 after, with VIP 3. role_combat is Math.random() *
        // 1000 truncated to int, so it is a whole number from 0 to 999.
        Map<String, String> 升级事件日志参数 = new HashMap<String, String>();
        升级事件日志参数.put("server_id", "1");
        升级事件日志参数.put("server_name", eventSevName + " 2区");
        升级事件日志参数.put("role_vip_level", "3");
        升级事件日志参数.put("game_version", "4.0.0");
        升级事件日志参数.put("role_id", eventRoleId);
        升级事件日志参数.put("role_name", eventSevName);
        升级事件日志参数.put("role_sex", "1");
        升级事件日志参数.put("role_prof", eventSevName + " 战士");
        升级事件日志参数.put("role_level", "100");
        升级事件日志参数.put("role_before_level", "99");
        升级事件日志参数.put("role_reborn_level", "0");
        升级事件日志参数.put("role_before_reborn_level", "0");
        升级事件日志参数.put("role_combat", String.valueOf((int) (Math.random() * 1000)));
        IWGAMESDK.onEventLog(eventName, 升级事件日志参数);
        logParams(升级事件日志参数);
        // Updates the cached role the same way createRole does, so a later pay uses these values.
        setRoleInfo(eventRoleId, mEtEventRoleLevel.getText().toString().trim(), eventSevName, "1", eventSevName + " 2区");
    }

    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param eventRoleId  角色id
     * @param eventSevName 大区名称
     */
    public void logOut(String eventName, String eventSevName, String eventRoleId) {
        // Like roleLogin, plus map id, three balances and online time, each a random whole number
        // from 0 to 999. Unlike roleLogin, it leaves the cached role info unchanged.
        Map<String, String> 登出事件日志参数 = new HashMap<String, String>();

        登出事件日志参数.put("server_id", "1");
        登出事件日志参数.put("server_name", eventSevName + " 2区");

        登出事件日志参数.put("role_vip_level", "3");
        登出事件日志参数.put("game_version", "4.0.0");

        登出事件日志参数.put("role_id", eventRoleId);
        登出事件日志参数.put("role_name", eventSevName);
        登出事件日志参数.put("role_sex", "1");
        登出事件日志参数.put("role_prof", eventSevName + " 战士");

        登出事件日志参数.put("role_level", "100");
        登出事件日志参数.put("role_reborn_level", "0");
        登出事件日志参数.put("role_combat", String.valueOf((int) (Math.random() * 1000)));

        登出事件日志参数.put("map_id", String.valueOf((int) (Math.random() * 1000)));
        登出事件日志参数.put("money_balance", String.valueOf((int) (Math.random() * 1000)));
        登出事件日志参数.put("bmoney_balance", String.valueOf((int) (Math.random() * 1000)));
        登出事件日志参数.put("gold_balance", String.valueOf((int) (Math.random() * 1000)));
        登出事件日志参数.put("online_time", String.valueOf((int) (Math.random() * 1000)));

        IWGAMESDK.onEventLog(eventName, 登出事件日志参数);
        logParams(登出事件日志参数);

    }

    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param eventRoleId  角色id
     * @param eventSevName 大区名称
     */
    public void roleLogin(String eventName, String eventSevName, String eventRoleId) {
        // Sends the shared role fields plus a random map id, then refreshes the cached role info
        // with the same values as createRole.
        Map<String, String> 提交事件日志参数 = new HashMap<String, String>();

        提交事件日志参数.put("server_id", "1");
        提交事件日志参数.put("server_name", eventSevName + " 2区");

        提交事件日志参数.put("role_vip_level", "3");
        提交事件日志参数.put("game_version", "4.0.0");

        提交事件日志参数.put("role_id", eventRoleId);
        提交事件日志参数.put("role_name", eventSevName);
        提交事件日志参数.put("role_sex", "1");
        提交事件日志参数.put("role_prof", eventSevName + " 战士");

        提交事件日志参数.put("role_level", "100");
        提交事件日志参数.put("role_reborn_level", "0");
        提交事件日志参数.put("role_combat", String.valueOf((int) (Math.random() * 1000)));

        提交事件日志参数.put("map_id", String.valueOf((int) (Math.random() * 1000)));
        IWGAMESDK.onEventLog(eventName, 提交事件日志参数);
        logParams(提交事件日志参数);
        setRoleInfo(eventRoleId, mEtEventRoleLevel.getText().toString().trim(), eventSevName, "1", eventSevName + " 2区");

    }


    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param serverName   大区名称
     */
    public void selectSever(String eventName, String serverName) {
        // Only server id and name are sent, so the role id is not needed and the cached role is
        // not touched.
        Map<String, String> 选区事件日志参数 = new HashMap<String, String>();

        选区事件日志参数.put("server_id", "1");
        选区事件日志参数.put("server_name", serverName + " 2区");
        IWGAMESDK.onEventLog(eventName, 选区事件日志参数);
        logParams(选区事件日志参数);
    }


    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param serverName   大区名称
     * @param eventRoleId  角色id
     */
    public void vipUp(String eventName, String serverName, String eventRoleId) {

        // Before and after VIP levels are both "3". The event is reported and logged, but the
        // cached role info is not updated.
        Map<String, String> VIP升级事件日志参数 = new HashMap<String, String>();

        VIP升级事件日志参数.put("server_id", "1");
        VIP升级事件日志参数.put("server_name", serverName + " 2区");

        VIP升级事件日志参数.put("role_before_vip_level", "3");
        VIP升级事件日志参数.put("role_vip_level", "3");
        VIP升级事件日志参数.put("game_version", "4.0.0");


        VIP升级事件日志参数.put("role_id", eventRoleId);
        VIP升级事件日志参数.put("role_name", serverName);
        VIP升级事件日志参数.put("role_sex", "1");
        VIP升级事件日志参数.put("role_prof", serverName + " 战士");

        VIP升级事件日志参数.put("role_level", "100");
        VIP升级事件日志参数.put("role_reborn_level", "0");
        VIP升级事件日志参数.put("role_combat", String.valueOf((int) (Math.random() * 1000)));

        IWGAMESDK.onEventLog(eventName, VIP升级事件日志参数);
        logParams(VIP升级事件日志参数);
    }

    /**
     * 日志事件的快捷接口
     *
     * @param eventName    事件名
     * @param serverName   大区名称名称
     * @param eventRoleId  角色id
     */
    public void submit(String eventName, String serverName, String eventRoleId) {

        // Builds the fullest map: levelUp's keys plus map_id. It only reports to the SDK; nothing
        // is written to the log view or the role cache.
        Map<String, String> 提交事件日志参数 = new HashMap<String, String>();

        提交事件日志参数.put("server_id", "1");
        提交事件日志参数.put("server_name", serverName + " 2区");

        提交事件日志参数.put("role_vip_level", "3");
        提交事件日志参数.put("game_version", "4.0.0");

        提交事件日志参数.put("role_id", eventRoleId);
        提交事件日志参数.put("role_name", serverName);
        提交事件日志参数.put("role_sex", "1");
        提交事件日志参数.put("role_prof", serverName + " 战士");

        提交事件日志参数.put("role_level", "100");
        提交事件日志参数.put("role_before_level", "99");
        提交事件日志参数.put("role_reborn_level", "0");
        提交事件日志参数.put("role_before_reborn_level", "0");
        提交事件日志参数.put("role_combat", String.valueOf((int) (Math.random() * 1000)));

        提交事件日志参数.put("map_id", String.valueOf((int) (Math.random() * 1000)));

        IWGAMESDK.onEventLog(eventName, 提交事件日志参数);
    }

    /**
     * Passes touch events on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    // 复制到剪切板
    public void doSetPasteboard(String message) {
        // The clipboard service is looked up through the activity returned by
        // IWGAMESDK.getActivity(), not through this activity. The message is stored as plain text
        // under the label "text".
        ClipboardManager pasteboardManager = (ClipboardManager) IWGAMESDK.getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", message);
        pasteboardManager.setPrimaryClip(clipData);
    }

    /**
     * Views are found by resource name at runtime through ResUtils instead of generated R ids.
     * This must run after setContentView, or findViewById has no layout to search.
     */
    public void initView() {
        mLogin = ((TextView) findViewById(ResUtils.getIdentifier(this, "bt_login", "id")));
        mLogout = ((TextView) findViewById(ResUtils.getIdentifier(this, "bt_logout", "id")));
        mSwitchLogin = ((TextView) findViewById(ResUtils.getIdentifier(this, "bt_switch", "id")));

        mEtEventServerName = ((EditText) findViewById(ResUtils.getIdentifier(this, "et_main_activity_updata_code", "id")));
        mEtEventRoleId = ((EditText) findViewById(ResUtils.getIdentifier(this, "et_main_activity_role_id", "id")));
        mEtEventRoleLevel = ((EditText) findViewById(ResUtils.getIdentifier(this, "et_main_activity_role_level", "id")));

        spinner = (Spinner) findViewById(ResUtils.getIdentifier(this, "role_events", "id"));

        mEventLogReport = ((TextView) findViewById(ResUtils.getIdentifier(this, "btn_main_activity_updata_role_report", "id")));

        mPay = ((TextView) findViewById(ResUtils.getIdentifier(this, "cpsdk_ltcs_user_loginpage_pay", "id")));
        mSendGoods = ((TextView) findViewById(ResUtils.getIdentifier(this, "cpsdk_ltcs_user_loginpage_sendgoods", "id")));
        mEtPayMoney = ((EditText) findViewById(ResUtils.getIdentifier(this, "et_main_activity_purchase_value_input_gm", "id")));

        mLogs = ((TextView) findViewById(ResUtils.getIdentifier(this, "cpsdk_log", "id")));

        mGameServerUrl = (TextView) findViewById(ResUtils.getIdentifier(this, "gameServerUrl", "id"));

        // The adapter shows the events array with a custom item layout, so the spinner's selected
        // item is always one of those event strings.
        ArrayAdapter adapter = new ArrayAdapter(this, ResUtils.getIdentifier(this, "item_for_custom_spinner", "layout"), events);

        // 加载适配器
        spinner.setAdapter(adapter);

    }

    /**
     * Calls super first, then gives the SDK every result so it can finish flows it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IWGAMESDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses go only to the SDK; super is not called, so this method never finishes the
     * activity itself.
     */
    @Override
    public void onBackPressed() {
        IWGAMESDK.onBackPressed();
    }

    /**
     * Order matters here: the layout is set, then views are bound, then listeners are attached.
     * The SDK listener is registered before init so init's results have a receiver. Any exception
     * in these steps, including in super.onCreate, is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(ResUtils.getIdentifier(this, "activity_main", "layout"));
            initView();

            mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IWGAMESDK.login();
                }
            });

            mLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IWGAMESDK.logout();
                }
            });

            mSwitchLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IWGAMESDK.switchLogin();
                }
            });

            mPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pay();
                }
            });

            mSendGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendGoods();
                }
            });

            mEventLogReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Server name and role level are required first; the role id is checked later
                    // because it may come from the dialog or the cache instead of the field.
                    if (mEtEventServerName.getText().toString().trim().isEmpty() || mEtEventRoleLevel.getText().toString().trim().isEmpty()) {
                        Toast.makeText(PUBSDKMainActivity.this, "角色信息为空，无法上报事件", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(PUBSDKMainActivity.this, "事件为: " + spinner.getSelectedItem(), Toast.LENGTH_LONG).show();

                    //创建角色时随机生成角色ID
                    if (String.valueOf(spinner.getSelectedItem()).equals("create_role")) {
                        // Random id from 0 to 9999. It is stored in roleId before the dialog
                        // shows, and the copy button copies the id the dialog shows.
                        final String randomRoleId = String.valueOf((int) (Math.random() * 10000));
                        roleId = randomRoleId;
                        // The dialog cannot be cancelled, so it closes only through the copy
                        // button. The code does not wait for it; the event report below runs at
                        // once.
                        new AlertDialog.Builder(PUBSDKMainActivity.this).setMessage(randomRoleId)
                                .setNegativeButton("复制",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                doSetPasteboard(randomRoleId);
                                                dialog.dismiss();
                                            }
                                        })
                                .setCancelable(false).create().show();
                    }
                    // Both the cached roleId and the id field may supply the id. It fails only
                    // when both are empty, for example on the first report of anything other than
                    // create_role with the field blank.
                    if (roleId.isEmpty() && mEtEventRoleId.getText().toString().trim().isEmpty()) {
                        Toast.makeText(PUBSDKMainActivity.this, "角色ID为空，无法上报事件", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // A typed id overrides both the cached id and the random id just generated.
                    // For example, create_role may show 4821 while the field holds "77"; then 77
                    // is reported and cached.
                    if (!mEtEventRoleId.getText().toString().trim().isEmpty()) {
                        roleId = mEtEventRoleId.getText().toString().trim();
                    }
                    // Each spinner string chooses its builder. The default branch is not reached
                    // with the current events array.
                    switch (String.valueOf(spinner.getSelectedItem())) {
                        case "role_login":
                            roleLogin(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim(), roleId);
                            break;
                        case "create_role":
                            createRole(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim(), roleId);
                            break;
                        case "vip_level_up":
                            vipUp(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim(), roleId);
                            break;
                        case "level_up":
                            levelUp(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim(), roleId);
                            break;
                        case "role_logout":
                            logOut(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim(), roleId);
                            break;
                        case "select_server":
                            selectSever(String.valueOf(spinner.getSelectedItem()), mEtEventServerName.getText().toString().trim());
                            break;
                        default:
                            break;
                    }
                }
            });


            // The listener must be in place before init, since init reports through onInitSuccess
            // or onInitFailed.
            IWGAMESDK.setSDKListener(cpiListener);
            IWGAMESDK.init(this, "YOUR_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the lifecycle methods below call super first and then forward the same event to the
     * SDK.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IWGAMESDK.onDestroy();
    }

    /**
     * The SDK's return value is returned directly and super is not called, so the SDK alone
     * decides whether a key press is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return IWGAMESDK.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IWGAMESDK.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        IWGAMESDK.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IWGAMESDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        IWGAMESDK.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        IWGAMESDK.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        IWGAMESDK.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        IWGAMESDK.onStop();
    }


    /**
     * Asks the mock order check endpoint about the last order placed by pay. Before any successful
     * order, orderid is null when it is sent.
     */
    public void sendGoods() {
        Logger.d("checkUrl  " + checkUrl);
        PUBMockUtils.sendGoods(this, checkUrl, orderid, new AsyncCallback() {
            @Override
            public void onFailed(String result) {
                tips("请求发货失败" + result);
            }

            @Override
            public void onSuccObj(Object result) {
                tips("请求发货成功" + result.toString());
            }
        });
    }

    //将角色信息缓存起来
    public void setRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        // Overwrites all five cached fields at once. pay reads them, so the latest event that
        // calls this decides the role and server on the next order.
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    // 按 {key=value, ...} 格式输出
    public String mapToString(Map<String, String> map) {
        // An empty map returns "{}" at once, so the loop below can always call next() first.
        Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
        if (!i.hasNext())
            return "{}";

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // The separator is added only after checking hasNext, so no trailing ", " appears. For
        // example, two entries give "{role_id=7, server_id=1}", in HashMap iteration order.
        for (; ; ) {
            Map.Entry<String, String> e = i.next();
            Object key = e.getKey();
            Object value = e.getValue();
            sb.append(key == this ? "(this Map)" : key);
            sb.append('=');
            sb.append(value == this ? "(this Map)" : value);
            if (!i.hasNext())
                return sb.append('}').toString();
            sb.append(',').append(' ');
        }
    }
}
