// Stand-in for Smooch's ConversationActivity: the support chat screen, which shows nothing here.
package io.smooch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ConversationActivity extends Activity {
    public static void show(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
