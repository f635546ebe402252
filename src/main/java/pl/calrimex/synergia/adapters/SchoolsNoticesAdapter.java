/*
 * Lists school notices as cards with a title, a message, an author line and a button that animates
 * the message between three lines and its full length. Every bind resets a card to three lines,
 * then posts a CollapseListener that runs after layout and hides the button for short messages. A
 * tap runs cycleTextViewExpansion, whose animator uses a CollapseListener to relabel the button
 * when the animation ends. The isCollapsed flag in NoticeViewHolder is the state shared by both
 * paths.
 */
package pl.calrimex.synergia.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.SchoolsNotice;

public class SchoolsNoticesAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<SchoolsNotice> data = null;

    public SchoolsNoticesAdapter(LayoutInflater inflater, List<SchoolsNotice> data) {
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SchoolsNotice getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the hash of the notice's id, so that id must be non-null.
        return data.get(i).id.hashCode();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SchoolsNotice item = getItem(i);

        NoticeViewHolder holder;

        if(convertView != null) {
            holder = (NoticeViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_announcements_notice, viewGroup, false);
            holder = new NoticeViewHolder();
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tvMessage = (TextView)convertView.findViewById(R.id.tv_message);
            holder.tvCreator = (TextView)convertView.findViewById(R.id.tv_creator);
            holder.button = (Button) convertView.findViewById(R.id.expandButton);
            convertView.setTag(holder);
        }

        holder.tvTitle.setText(item.title);
        holder.tvMessage.setText(item.message);
        // A recycled card may have been left expanded, so the three-line limit, the flag and the
        // down-arrow 'Więcej' label are all set again on each bind.
        holder.tvMessage.setMaxLines(3);
        holder.isCollapsed = false;
        holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_grey_800_24dp, 0);
        holder.button.setText("Więcej");
        // The author line reads 'Dodane <pubDate> przez <creator description>.', with pubDate in
        // its own string form.
        String creatorText = String.format("Dodane %s przez %s.", item.pubDate, item.creator().description());
        holder.tvCreator.setText(creatorText);
        // getLineCount is reliable only once the text is laid out, so the visibility check is
        // posted to run after layout instead of running now.
        holder.tvMessage.post(new CollapseListener(holder));

        final NoticeViewHolder finalHolder = holder;
        // finalHolder gives the listener, which is replaced on each bind, the holder of the card
        // now shown in this view.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleTextViewExpansion(finalHolder);
            }
        });

        return convertView;
    }

    public void setNewList(List<SchoolsNotice> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private void cycleTextViewExpansion(NoticeViewHolder holder) {
        // The target depends on the current limit: at 3 lines the message grows to its full line
        // count, otherwise it shrinks back to 3. For a 7-line message, the first tap animates from
        // 3 to 7 lines and the next from 7 to 3.
        ObjectAnimator animation = ObjectAnimator.ofInt(
                holder.tvMessage, "maxLines",
                holder.tvMessage.getMaxLines() == 3 ? holder.tvMessage.getLineCount() : 3);

        animation.setInterpolator(new AccelerateInterpolator());
        animation.addListener(new CollapseListener(holder));

        // This is read before start, while maxLines still holds the old limit, so isCollapsed is
        // true exactly when this tap expands the message. The end listener then shows the up arrow
        // and 'Mniej'.
        holder.isCollapsed = holder.tvMessage.getMaxLines() == 3;

        animation.setDuration(200)
                .start();
    }

    private class NoticeViewHolder {
        TextView tvTitle;
        TextView tvMessage;
        TextView tvCreator;
        Button button;
        boolean isCollapsed;
    }

    /**
     * One type serves both paths. As a Runnable it sets the button's visibility after layout. As
     * an AnimatorListener it relabels the button when the animation ends.
     */
    private class CollapseListener implements Animator.AnimatorListener, Runnable {
        NoticeViewHolder holder;

        CollapseListener(NoticeViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Only the end of the animation changes the button; start, repeat and cancel leave it
         * unchanged.
         */
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Here isCollapsed true means the message was just expanded, so the button offers to
            // shrink it.
            if (holder.isCollapsed) {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_grey_800_24dp, 0);
                holder.button.setText("Mniej");
            } else {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_grey_800_24dp, 0);
                holder.button.setText("Więcej");
            }
        }

        @Override
        public void run() {
            // Hides the button only when the laid-out message fits in 3 lines and isCollapsed is
            // false, and shows it otherwise.
            if(holder.tvMessage.getLineCount() != 0 && holder.tvMessage.getLineCount() <= 3 && !holder.isCollapsed)
                holder.button.setVisibility(View.GONE);
            else
                holder.button.setVisibility(View.VISIBLE);
        }
    }
}
