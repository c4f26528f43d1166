// Stand-in for the loading-dialog library's dialog (not served): a Dialog showing a loading view.
package unnamed;

import android.app.Dialog;
import android.content.Context;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }

    public void setLoadingView(LoadingDialog loadingView) {
        setContentView(loadingView);
    }
}
