/*
 * Screen for setting up and controlling a message-sending test for one dialog; the TestPlan itself
 * lives in TestMsgServer. onCreate starts the service and binds to it with the dialog id. When the
 * bind completes, the connection callback takes the plan, merges the selected messages and fills
 * the form from the plan. Setup copies the form into the plan, starts a sender thread and closes
 * the screen. Stop interrupts that thread and refreshes the status shortly after. The server and
 * testPlan fields are set only once the bind has completed.
 */
package org.sydetix.tester;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;

public class TestMsgSendActivity extends BaseActivity {
    private TestMsgServer server;
    private TestPlan testPlan;
    /**
     * Key of the plan in the service; the service creates plans only for ids greater than 0.
     */
    private long dialogId;

    @BindView(R.id.et_send_interval)
    EditText sendIntervalText;
    @BindView(R.id.et_send_times)
    EditText sendTimesText;
    @BindView(R.id.cb_text)
    CheckBox textCBox;
    @BindView(R.id.cb_text_order)
    CheckBox textOrderCBox;
    @BindView(R.id.cb_text_random)
    CheckBox textRandomCBox;
    @BindView(R.id.et_start_num)
    EditText textStartNumEText;
    @BindView(R.id.et_end_num)
    EditText textEndNumEText;
    @BindView(R.id.btn_stop)
    Button stopButton;
    @BindView(R.id.state_text)
    TextView stateText;
    @BindView(R.id.btn_select_msg)
    Button selectMsgButton;
    @BindView(R.id.txt_select_msg)
    TextView textSelectMsg;
    /**
     * Messages chosen for forwarding, taken from the launching intent; may be null.
     */
    private ArrayList<LMessage> selectedMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_send_msg);
        ButterKnife.bind(this);

        initHeader("发送消息测试", true);

        dialogId = getIntent().getLongExtra("dialogId", 0);
        selectedMessages = getIntent().getParcelableArrayListExtra("selectedMsg");

        Intent intent = new Intent(TestMsgSendActivity.this, TestMsgServer.class);
        intent.putExtra("dialogId", dialogId);
        // startService runs onStartCommand, which creates the plan for this dialog. Because the
        // service is started as well as bound, it stays alive after onDestroy unbinds, so sending
        // continues after finish().
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @OnClick({R.id.btn_setup, R.id.cb_text_order, R.id.cb_text_random, R.id.btn_select_msg, R.id.btn_stop})
    void onClick(final View view) {
        switch (view.getId()) {
            // The order and random boxes act as a pair: checking one unchecks the other.
            // Unchecking leaves both clear, and setup then treats that as random mode, because
            // only the order box is read.
            case R.id.cb_text_order:
                if (textOrderCBox.isChecked()) {
                    textRandomCBox.setChecked(false);
                }
                break;

            case R.id.cb_text_random:
                if (textRandomCBox.isChecked()) {
                    textOrderCBox.setChecked(false);
                }
                break;

            case R.id.btn_select_msg:
                Intent intent = new Intent(TestMsgSendActivity.this, SGChatActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing chat screen instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TEST_MSG_KEY", "TEST_MSG_KEY");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
                break;

            case R.id.btn_setup:
                // Copies the form into the plan and starts sending. An empty or non-numeric field
                // starts nothing and leaves the screen open.
                try {
                    setupAndStart();
                } catch (NumberFormatException e) {
                }
                break;

            case R.id.btn_stop:
                server.stopSending();
                // The 300 ms delay gives the sender thread time to notice the interrupt and set
                // STOP in its finally block. If it is still RUNNING then, the stop button stays
                // shown.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (testPlan.state == TestPlan.TestState.RUNNING) {
                            stateText.setText("测试正在运行中...");
                            stopButton.setVisibility(View.VISIBLE);
                        } else {
                            stateText.setText("测试停止");
                            stopButton.setVisibility(View.GONE);
                        }
                    }
                }, 300);
                break;
        }
    }


    private void setupAndStart() {
        if (testPlan != null) {
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text. Fields
            // parsed before the failing one are already in the plan; for example, a valid interval
            // with an empty count updates sendInterval but starts nothing.
            testPlan.sendInterval = Integer.valueOf(sendIntervalText.getText().toString());
            testPlan.sendTimes = Integer.valueOf(sendTimesText.getText().toString());

            if (textCBox.isChecked()) {
                testPlan.options.textEnabled = true;
            } else {
                testPlan.options.textEnabled = false;
            }

            if (textOrderCBox.isChecked()) {
                testPlan.options.orderMode = true;
            } else {
                testPlan.options.orderMode = false;
            }

            testPlan.options.startNum = Integer.valueOf(textStartNumEText.getText().toString());
            testPlan.options.endNum = Integer.valueOf(textEndNumEText.getText().toString());

            testPlan.running = true;
            // Starts a new sender thread that reads this same plan object.
            server.startSending();

            // Closes only the screen; the started service and its thread keep running.
            this.finish();
        }
    }

    private boolean serviceBound = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;

            // The cast holds because the service returns its in-process LocalBinder.
            TestMsgServer.LocalBinder binder = (TestMsgServer.LocalBinder) iBinder;
            server = binder.getService();

            testPlan = server.getTestPlan();

            // 提供一个消息的入口
            if (selectedMessages != null && selectedMessages.size() > 0) {
                testPlan.selectedMessages = selectedMessages;
            } else {
                selectedMessages = testPlan.selectedMessages;
            }

            // 消息量的统计
            if (selectedMessages != null && selectedMessages.size() > 0) {
                textSelectMsg.setText("已选择" + selectedMessages.size() + "条测试消息");
                textSelectMsg.setVisibility(View.VISIBLE);
            }else {
                textSelectMsg.setVisibility(View.INVISIBLE);
            }

            // 测试状态初始化
            if (testPlan.state == TestPlan.TestState.RUNNING) {
                stateText.setText("测试正在运行中...");
                stopButton.setVisibility(View.VISIBLE);
            } else {
                stateText.setText("测试停止");
                stopButton.setVisibility(View.GONE);
            }

            // 选项初始化
            textCBox.setChecked(testPlan.options.textEnabled);
            textOrderCBox.setChecked(testPlan.options.orderMode);
            // The random box always shows the inverse of orderMode.
            textRandomCBox.setChecked(!testPlan.options.orderMode);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            server = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unbinds; the service keeps running because it was also started.
        unbindService(connection);
    }
}
