// Stands in for the app's sign-in module (accounts server and its screens): one button that
// signs the stand-in account in by storing its uid, and returns RESULT_OK.
package com.android.jsbcmasterapp.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.jsbcmasterapp.utils.Utils;

public class LoginActivity extends Activity {

    public static final String UID = "10001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("登录");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveData(LoginActivity.this, "uid", UID);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(button);
    }
}
