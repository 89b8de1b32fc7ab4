/*
 * Threshold screen with four text fields, for blink, mouth, shake and nod values. The confirm
 * button checks the fields in that order, shows a toast and stops at the first empty one. Once all
 * four hold text, it reads them and the stored complexity and closes the screen. The back view
 * closes the screen without checking anything.
 */
package cn.welvarex.liveness.test.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.utils.LFSpUtils;

/**
 * 算法阈值设置页面
 *
 */
public class ThresholdSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold_setting);

        final EditText blinkEditText = findViewById(R.id.id_et_blink_set);
        final EditText mouthEditText = findViewById(R.id.id_et_mouth_set);
        final EditText shakeEditText = findViewById(R.id.id_et_shake_set);
        final EditText nodeEditText = findViewById(R.id.id_et_node_set);
        View backView = findViewById(R.id.id_iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Complexity is read with the same "normal" default that the settings screen uses for its
        // label.
        String complexity = LFSpUtils.getComplexity(this, "normal");

        findViewById(R.id.id_tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Editable and an empty string are treated alike, so a blank field never
                // reaches the read below; text made only of spaces counts as filled.
                if (blinkEditText.getText() == null || TextUtils.isEmpty(blinkEditText.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String blinkThreshold = blinkEditText.getText().toString();

                if (mouthEditText.getText() == null || TextUtils.isEmpty(mouthEditText.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String mouthThreshold = mouthEditText.getText().toString();

                if (shakeEditText.getText() == null || TextUtils.isEmpty(shakeEditText.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String shakeThreshold = shakeEditText.getText().toString();

                if (nodeEditText.getText() == null || TextUtils.isEmpty(nodeEditText.getText().toString())) {
                    Toast.makeText(v.getContext(), "阈值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String nodHead = nodeEditText.getText().toString();
                // Complexity is read again when the button is tapped rather than reusing the value
                // fetched in onCreate.
                String currentComplexity = LFSpUtils.getComplexity(ThresholdSettingActivity.this, "normal");
                finish();
            }
        });
    }
}
