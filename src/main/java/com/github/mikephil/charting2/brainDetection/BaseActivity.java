/*
 * Gives subclass activities a shared loading dialog, a status-bar color that is re-applied on
 * every setContentView, and helpers that check phone, e-mail and password input. The request
 * helpers POST form parameters through OkHttpUtils to a fixed base path. They parse each reply as
 * a JSONObject and pass it to the subclass's onRecvData, together with the caller's type tag, so
 * one activity can tell its replies apart. The dialog is created in onCreate, so requests must not
 * start before super.onCreate has run.
 */
package com.github.mikephil.charting2.brainDetection;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting2.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both request helpers and both of their callbacks share this one instance. Each callback
     * dismisses it only after checking isShowing.
     */
    protected Dialog dialog;//加载小圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化加载对象
        dialog = DialogUtil.getLoadingDialog(this);
    }

    /**
     * Each call re-tints the status bar after the layout is set. Subclasses can override
     * setStatusBar to change or skip the tint.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent));
    }

    /**
     * The url is appended to the fixed base path, and type is echoed back to onRecvData. isLoading
     * controls both the spinner and the error toast, so with false a failure shows only in the
     * log. The isFinishing check keeps a dialog from opening on an activity that is going away.
     */
    protected void request(
            String url, HashMap<String, String> params,
            final String type, final boolean isLoading) {
        if (!isFinishing()) {
            if (isLoading)
                dialog.show();
        }
        OkHttpUtils.post().url("http://api.example/api/v2/" + url)
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("####", type + "==Error==" + request + "****" + e);
                        // The callback dismisses even when it did not show the dialog, because
                        // another request may have opened it.
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (isLoading) {
                            showToast(getResources().getString(R.string.net_work_error));
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("####", type + "====" + response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // The reply must be a JSON object. For example, an array or an HTML error
                        // page throws JSONException, and then onRecvData is not called.
                        try {
                            JSONObject object = new JSONObject(response);
                            onRecvData(type, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isLoading) {
                                showToast(getResources().getString(R.string.net_work_error));
                            }
                        }

                    }
                });
    }

    /**
     * Follows the same flow as request, but uses https and skips the isFinishing check. On success
     * it dismisses the spinner only after onRecvData returns, so the spinner stays up while the
     * subclass handles the reply.
     */
    protected void requestLogin(String url, HashMap<String, String> params, final String type, final boolean isLoading) {
        if (isLoading)
            dialog.show();
        OkHttpUtils.post().url("https://api.example/api/v2/" + url)
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("####", type + "==Error==" + request + "****" + e);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (isLoading) {
                            showToast(getResources().getString(R.string.net_work_error));
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("####", type + "====" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            onRecvData(type, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isLoading) {
                                showToast(getResources().getString(R.string.net_work_error));
                            }
                        }
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }
                });
    }

    //toast显示封装
    protected void showToast(String str) {
        // The application context is used, so the toast holds no reference to this activity.
        Toast.makeText(getApplication(), str, Toast.LENGTH_SHORT).show();
    }


    /**
     * 验证手机号是否合法
     */
    protected boolean isMobileNO(String mobiles) {
        //"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，后面的"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else
            return mobiles.matches("[1][34578]\\d{9}");
    }

    /**
     * 验证邮箱是否合法
     */
    protected boolean isMailboxNO(String mail) {
        if (TextUtils.isEmpty(mail))
            return false;
        else
            return mail.matches("\\w+(\\.\\w+)*@\\w+(\\.\\w{2,3}){1,3}");
    }

    /**
     * 验证密码是否合法
     */
    protected boolean isPassword(String passWord) {
        //字母开头，后接5-17位字母、数字或下划线
        String pwd = "^[a-zA-Z]\\w{5,17}$";
        // The pattern allows 6 to 18 characters in total. For example, "a12345" passes and
        // "1abcde" fails. A null passWord makes matcher throw, and the catch turns that into
        // false.
        boolean isPwd = false;
        try {
            Pattern p = Pattern.compile(pwd);
            Matcher m = p.matcher(passWord);
            isPwd = m.matches();
        } catch (Exception e) {
            isPwd = false;
        }
        return isPwd;
    }

    /**
     * Called from both request helpers once per reply that parses; api is the type string the
     * caller passed.
     */
    public abstract void onRecvData(String api, JSONObject result);
}
