/*
 * Shows when the service expires for the current baby. onCreate checks the stored token and logs
 * out if there is none. Otherwise it posts a GetCamauthEvent carrying the baby id and the stored
 * role id. When EventBus delivers that event to onEventBackgroundThread, the handler queries the
 * engine off the main thread and posts either the formatted end date or a no-result text to the UI
 * through handler.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.user.Camauth;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCamauthEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BuyServiceActivityOffline extends MySwipeBackActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.tv_service_maturity)
    TextView tv_service_maturity;

    private String roleId;
    ProductEngine mProductEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_service2);
        // Binds the two annotated views through the generated injector, which needs the layout set
        // just above.
        ButterKnife.inject(this);

        // With no token the screen logs out before the progress dialog is shown and sends no
        // query.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
        } else {
            this.roleId = (String) SPUtil.getInstance(ctx).get("roleId", "");
            initUI();
            // The dialog is closed inside onEventBackgroundThread, or by getCamauth when it sends
            // no query.
            PromptManager.showProgressDialog2(ctx, "正在检测服务到期时间...");
            getCamauth();
        }
    }

    private void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    private void getCamauth() {
        // When there is no baby or its id is empty, no event is posted and the label keeps its
        // layout text.
        if (GlobalParam.babyInfo != null && !TextUtils.isEmpty(GlobalParam.babyInfo.getObjectId())) {
            EventBus.getDefault().post(new GetCamauthEvent(GlobalParam.babyInfo.getObjectId(), roleId));
        } else {
            PromptManager.closeProgressDialog();
        }
    }

    public void onEventBackgroundThread(GetCamauthEvent event) {
        if (event == null || event.getBabyId() == null || event.getRoleId() == null) {
            PromptManager.closeProgressDialog();
            showShortToastOnNoneUI("入参异常");
            return;
        }
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }
        Camauth camauth;
        if (mProductEngine != null) {
            camauth = mProductEngine.getCamauth(event);
        } else {
            camauth = null;
        }

        // endTime is treated as seconds and multiplied by 1000L in long arithmetic. For example,
        // 86400 becomes 86,400,000 ms, one day after the epoch. A value of zero or less shows the
        // no-result text.
        if (camauth != null && camauth.getEndTime() > 0) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            // This handler runs off the main thread, so both view updates and closing the dialog
            // are posted through handler.
            handler.post(() -> {
                tv_service_maturity.setText(sdf.format(new Date(camauth.getEndTime() * 1000L)));
                PromptManager.closeProgressDialog();
            });
        } else {
            handler.post(() -> {
                PromptManager.closeProgressDialog();
                tv_service_maturity.setText("查询无结果");
            });
        }
    }

}
