/*
 * List adapter for memo rows. Each row shows the memo text, with the search keyword highlighted
 * through a format string resource. It also shows a line of author and date built as escaped HTML,
 * and a delete button only for memos whose userId matches currentUserId. Delete clicks open the
 * host fragment's confirmation dialog with a DeleteConfirmAction.
 */
package app.memo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.BaseDialogFragment;
import app.selrimex.ui.common.ItemListAdapter;

import action.DeleteConfirmAction;

import model.MemoListResponse;

public final class MemoListAdapter extends ItemListAdapter<MemoListResponse.MemoItem> {

    public final class MemoViewHolder {

        public TextView contentText;

        public TextView infoText;

        public View deleteButton;

        public ImageView deleteIcon;

        public TextView deleteLabel;
    }

    /**
     * Receives delete confirmations; when it is null, delete clicks do nothing.
     */
    public MemoListFragment dialogHost;
    /**
     * Must be non-null before rows are bound, since getView calls equals on it.
     */
    public String currentUserId;
    /**
     * When this is empty or null, plain text is shown; otherwise each occurrence is wrapped by the
     * highlight format.
     */
    public String searchKeyword;

    public MemoListAdapter(Context context, ArrayList arrayList) {
        super(context, arrayList);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        MemoViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(2131427507, viewGroup, false);
            holder = new MemoViewHolder();
            holder.contentText = (TextView) view.findViewById(2131231375);
            holder.infoText = (TextView) view.findViewById(2131231367);
            holder.deleteButton = view.findViewById(2131230850);
            holder.deleteIcon = (ImageView) view.findViewById(2131231035);
            holder.deleteLabel = (TextView) view.findViewById(2131231354);
            view.setTag(holder);
        } else {
            holder = (MemoViewHolder) view.getTag();
        }
        MemoListResponse.MemoItem item = (MemoListResponse.MemoItem) this.items.get(i);
        if (TextUtils.isEmpty(this.searchKeyword)) {
            holder.contentText.setText(item.contents);
        } else {
            // Highlights every occurrence of the search keyword
            String keyword = TextUtils.htmlEncode(this.searchKeyword);
            // The keyword and the content are both HTML-escaped, so matching compares escaped
            // forms: "a&b" becomes "a&amp;b" in each. String.replace is case-sensitive.
            String format = String.format(getContext().getString(2131689874), new Object[]{keyword});
            String contents = TextUtils.htmlEncode(item.contents);
            // Example: content "a<b a" with keyword "a" encodes to "a&lt;b a". Both "a"s are
            // replaced by the formatted highlight, and the result is parsed as HTML, so the
            // escaped "<" displays literally.
            holder.contentText.setText(Html.fromHtml(contents.replace(keyword, format), 0));
        }
        StringBuilder sb = new StringBuilder();
        // String.valueOf turns a missing name or date into the text "null" instead of throwing.
        // Both parts are escaped, so only the separator resource adds markup.
        sb.append(TextUtils.htmlEncode(String.valueOf(item.userName)));
        sb.append(getContext().getString(2131689659));
        sb.append(TextUtils.htmlEncode(String.valueOf(item.memoDate)));
        holder.infoText.setText(Html.fromHtml(sb.toString(), 0));
        // Only the author of a memo may delete it
        if (this.currentUserId.equals(item.userId)) {
            holder.deleteIcon.setBackgroundResource(2131165542);
            holder.deleteLabel.setText(2131689866);
            holder.deleteButton.setVisibility(0);
            // The listener is replaced on every bind, so a recycled row deletes the memo it shows
            // now; item is captured from this call.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseDialogFragment host = dialogHost;
                    if (host != null) {
                        host.showConfirmDialog(2131689580, new DeleteConfirmAction(host, item.seqId, 4));
                    }
                }
            });
        } else {
            // Hiding the button here matters, because a recycled row may still show the button
            // from another user's memo.
            holder.deleteButton.setVisibility(8);
        }
        return view;
    }
}
