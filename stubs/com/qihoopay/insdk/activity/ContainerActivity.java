// Stand-in for the 360 game SDK's screen (a sign-in and billing service, not rebuilt): a plain
// Activity; what the person at it does is played by the host side through Matrix.answer.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
