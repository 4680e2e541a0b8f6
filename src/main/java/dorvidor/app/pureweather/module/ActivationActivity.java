/*
 * Screen where a user enters an activation code to turn off ads. onRemoveAdClick sends the trimmed
 * code to the activate call. On success it stores the ad flag as off through AdConfig, closes the
 * screen and shows a long toast saying the change applies after a restart. onAccessCode opens
 * AccessCodeActivity for users who still need a code.
 */
package dorvidor.app.pureweather.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.support.AdConfig;

public class ActivationActivity extends BaseActivity {

    @BindView(R.id.getCodeView)
    View getCodeView;
    @BindView(R.id.et)
    EditText et;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activation;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    public void onAccessCode(View view) {
        AccessCodeActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No condition is checked, so the entry point to AccessCodeActivity is shown every time
        // the screen is created.
        showGetCodeView();
    }

    private void showGetCodeView() {
        getCodeView.setVisibility(View.VISIBLE);
    }

    public void onRemoveAdClick(View view) {
        String code = et.getText().toString().trim();
        // An empty or whitespace-only entry stops here with a toast, and no request is sent.
        if (code.isEmpty()) {
            showToast("请输入激活码");
            return;
        }
        ApiFactory.getDonateApi()
                .activate(code)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<BaseResponse<Object>>(this, this) {

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // Only the success path writes the flag; a failed activation leaves it as
                        // it was.
                        AdConfig.setClientAdStatus(false);
                        ActivationActivity.this.finish();
                        Toast.makeText(ActivationActivity.this, "已移除广告，重启应用后生效。", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
