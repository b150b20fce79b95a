package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.elratro.android.R;
import com.elratro.android.wxapi.WXPayEntryActivity;

import java.util.Map;

/**
 * The pay sheet of a paid album: it shows what is bought and its price, with WeChat Pay as the
 * way to pay. Paying opens WXPayEntryActivity for the object and purchase type, which orders,
 * pays and then reopens the album.
 */
public class PaymentPopupView extends BottomPopupView {

    /** The purchase: "name", "object_id", "price" and "type". */
    private final Map<String, Object> mParams;

    public PaymentPopupView(Context context, Map<String, Object> params) {
        super(context);
        mParams = params;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_payment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvName = findViewById(R.id.tv_payment_name);
        TextView tvPrice = findViewById(R.id.tv_payment_price);
        tvName.setText(String.valueOf(mParams.get("name")));
        tvPrice.setText(mParams.get("price") + "元");

        findViewById(R.id.btn_payment_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
                intent.putExtra(WXPayEntryActivity.OBJECT_ID, String.valueOf(mParams.get("object_id")));
                intent.putExtra(WXPayEntryActivity.TYPE, String.valueOf(mParams.get("type")));
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }
}
