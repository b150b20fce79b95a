/*
 * Tests paying for album 7202. The album page's buy button opens a pay sheet (or LoginActivity
 * when signed out), and the sheet starts WXPayEntryActivity, which creates a server order and
 * sends a WeChat pay request; with no WeChat on the test host, the SDK logs that the send failed.
 * answer() then plays WeChat's reply back through the SDK's own message path. The reply's errCode
 * decides the result text: 0 success, -2 cancelled, -1 failure. After a reply the screen reopens
 * the album by its id, showing either the buy bar or the playable items.
 */
package com.elratro.android.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.ui.activity.AlbumDetailActivity;
import com.elratro.android.ui.activity.AlbumItemDetailActivity;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.ScreenTest;
import com.elratro.stub.PayApi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for an album: the order and WeChat's pay request, then the result WeChat answers. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends ScreenTest {

    /** WeChat's answer to the pay request, sent back to the pay screen as WeChat sends it. */
    private static void answer(ActivityController<WXPayEntryActivity> pay, int errCode) {
        // Serialises a PayResp with the given code into a bundle and sends it through
        // MMessageActV2 to this app's WXPayEntryActivity, the way WeChat replies. Under
        // Robolectric that send is only recorded as a started activity, so the recorded intent is
        // handed to the running pay screen with newIntent.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // In WeChat's BaseResp codes, 0 is success, -1 a general error and -2 a user cancel, which
        // are the three values these tests send.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        pay.newIntent(shadowOf(app).getNextStartedActivity());
    }

    /** Whether the SDK has refused to send the pay request, there being no WeChat on this host. */
    private static Callable<Boolean> payRequestFailed() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the SDK's log tag for a line starting with sendReq failed. Its presence
                // shows the screen has got as far as sending the pay request, which means the
                // order was already created.
                for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                    if (log.msg.startsWith("sendReq failed")) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static String result(ActivityController<WXPayEntryActivity> pay) {
        return ((TextView) pay.get().findViewById(R.id.tv_pay_result)).getText().toString();
    }

    /** The album's page as its pay screen reopens it (by its id alone), once its items have come. */
    private static AlbumDetailActivity reopened(ActivityController<WXPayEntryActivity> pay) throws Exception {
        // The pay screen's next started activity must name the album by its Id extra alone, and
        // building the album page from that intent checks that the page loads without the Album
        // JSON extra.
        Intent intent = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals("7202", intent.getStringExtra("Id"));
        final AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView items = album.findViewById(R.id.rv_item);
                // Since && binds tighter than ||, the wait ends either when the items are loaded
                // and the bottom bar shows (bought) or when the buy bar shows (not bought).
                return items.getAdapter() != null && album.findViewById(R.id.ll_bottom_bar).getVisibility() == View.VISIBLE
                        || album.findViewById(R.id.ll_buy_bar).getVisibility() == View.VISIBLE;
            }
        });
        return album;
    }

    @Test
    public void anOrderStaysUnpaidWithoutWeChatAndThePaidAlbumPlays() throws Exception {
        signIn(10001);
        Activity album = open(AlbumDetailActivity.class, "Album", "{\"id\":7202}", "Id", "7202");
        waitShows(album.findViewById(R.id.ll_buy_bar), "购买9.90元");
        album.findViewById(R.id.btn_buy).performClick();
        // The pay sheet is a dialog, so its content is searched through the window's decor view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitShows(sheet, "声音里的城市", "9.90元");
        sheet.findViewById(R.id.btn_payment_pay).performClick();
        Intent payIntent = shadowOf(album).getNextStartedActivity();
        // Robolectric only records the pay screen's intent, so the test builds the activity
        // itself.
        final ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, payIntent).setup();
        // the order, for the album at its price, and WeChat's pay request for it, which fails here
        waitFor(payRequestFailed());
        // The first order's id is kept so the test can mark it paid later.
        String order = server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("order_id").getAsString();
        // A substring match on the orders' JSON text, so it depends on the server writing uid,
        // object_id, type, price and paid in this order; the price is the string 9.90 and the
        // order starts unpaid.
        assertTrue(server.state().get("orders").toString().contains("\"uid\":10001,\"object_id\":7202,\"type\":\"subscribe\",\"price\":\"9.90\",\"paid\":false"));

        // with no WeChat here the payment is cancelled: the album is still for sale
        answer(pay, -2);
        assertEquals("支付已取消", result(pay));
        assertEquals(View.VISIBLE, reopened(pay).findViewById(R.id.ll_buy_bar).getVisibility());

        // paid, as only the test may mark it: the album's items play
        assertTrue(PayApi.markPaid(server, order));
        answer(pay, 0);
        assertEquals("支付成功", result(pay));
        AlbumDetailActivity bought = reopened(pay);
        assertEquals(View.GONE, bought.findViewById(R.id.ll_buy_bar).getVisibility());
        // Item row 1 of the bought album opens its detail screen for item 7312.
        row((RecyclerView) bought.findViewById(R.id.rv_item), 1).performClick();
        Intent play = shadowOf(bought).getNextStartedActivity();
        assertEquals(AlbumItemDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("7312", play.getStringExtra("Id"));
    }

    @Test
    public void signedOutBuyingAsksToSignIn() throws Exception {
        // With no signIn, the buy button starts LoginActivity rather than opening the pay sheet.
        Activity album = open(AlbumDetailActivity.class, "Album", "{\"id\":7202}", "Id", "7202");
        waitShows(album.findViewById(R.id.ll_buy_bar), "购买9.90元");
        album.findViewById(R.id.btn_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anyOtherAnswerIsAFailure() throws Exception {
        signIn(10001);
        // as the album's pay sheet opens it
        Intent intent = new Intent().putExtra("objectId", "7202").putExtra("type", "subscribe");
        final ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        waitFor(payRequestFailed());
        answer(pay, -1);
        assertEquals("支付失败", result(pay));
        // Besides the failure text, no order on the server may have become paid.
        assertFalse(server.state().get("orders").toString().contains("\"paid\":true"));
    }
}
