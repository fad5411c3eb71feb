package com.quatavan.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.quatavan.android.R;
import com.talnerix.pubsdk.thirdsdk.ailequ.ChannelTestRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(ChannelTestRunner.class)
public class BRWebViewTest {

    @Test
    public void linkSchemesAndErrorPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BRWebView view = new BRWebView(activity);
        BRWebView.WebClient client = new BRWebView.WebClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "copy://QX-2024"));
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QX-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.quatavan_copy_success), ShadowToast.getTextOfLatestToast());

        assertTrue(client.shouldOverrideUrlLoading(view, "phone://4008001234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "email://help@example.com"));
        assertEquals("mailto:help@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18090/br/protocol"));

        // on the application context the dialer opens in a new task
        assertTrue(client.shouldOverrideUrlLoading(new BRWebView(activity.getApplication()), "phone://4008001234"));
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context.
        assertTrue((shadowOf(activity.getApplication()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a subresource of another scheme launches nothing
        assertNull(client.shouldInterceptRequest(view, request("phone://4008001234")));
        // Nothing was started, so the application's queue of started activities is empty.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // A failed load of the current page shows the error page, with the error, once the progress passes 80.
        String url = "http://127.0.0.1:18090/br/missing";
        // onPageStarted records this URL as the current page, so an error for the same URL counts
        // as a failure of the page itself.
        client.onPageStarted(view, url, null);
        client.onReceivedError(view, request(url), new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // At progress 50 the threshold is not yet passed, so no error page has been loaded.
        new BRWebView.ChromeClient().onProgressChanged(view, 50);
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
        new BRWebView.ChromeClient().onProgressChanged(view, 100);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("内容加载失败"));
        // The error description is followed by the error code in parentheses.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("net::ERR_NAME_NOT_RESOLVED(-2)"));
        // The view's URL remains the address that failed to load.
        assertEquals(url, view.getUrl());
    }

    /**
     * Builds a minimal main-frame GET request in which only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
