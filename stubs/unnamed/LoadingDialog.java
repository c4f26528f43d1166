// Stand-in for the loading-dialog library's loading view (not served): a spinner in the first
// colour given, with the message beside it.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends LinearLayout {
    private final ProgressBar spinner;
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        message = new TextView(context);
        addView(spinner);
        addView(message);
    }

    public void setColors(int[] colors) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setStyle(ProgressStyle.Style style) {
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
