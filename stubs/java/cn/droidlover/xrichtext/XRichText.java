// Stand-in for XRichText (cn.droidlover.xrichtext), which no registry serves: a TextView whose
// text(String) shows the given HTML as styled text (Html.fromHtml). Images in the HTML are not
// fetched.
package cn.droidlover.xrichtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class XRichText extends AppCompatTextView {

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void text(String text) {
        setText(text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
