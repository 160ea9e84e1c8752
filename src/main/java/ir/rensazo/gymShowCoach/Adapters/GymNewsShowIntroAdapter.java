/*
 * Binds each GymNewsShowIntro to the shared news row layout on top of PagedAdapter's paging and
 * loading row. The manager-only parts of that layout are hidden once, when a holder is created.
 * After that, binding only fills in the title, date and view count and sets the tap.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.GymNewsDetailActivity;
import ir.rensazo.gymShowCoach.Model.GymNewsShowIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

/**
 * The paged news of one gym as a coach reads them: GymNewsIntroAdapter's rows without the
 * manager's delete and notification controls. A row opens the news item (enterType "1").
 */
public class GymNewsShowIntroAdapter extends PagedAdapter<GymNewsShowIntro> {

    public GymNewsShowIntroAdapter(List<GymNewsShowIntro> news, Activity activity, RecyclerView recyclerView) {
        super(news, activity, recyclerView);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        View row = inflate(R.layout.gym_news_intro_layout, parent);
        // Hidden at creation rather than in bindItem, because a holder keeps its views. Hiding
        // them once therefore holds for every item the row is later recycled for.
        row.findViewById(R.id.delete_icon).setVisibility(View.GONE);
        row.findViewById(R.id.notif_layout).setVisibility(View.GONE);
        row.findViewById(R.id.notif_icon_layout).setVisibility(View.GONE);
        row.findViewById(R.id.gym_name).setVisibility(View.GONE);
        row.findViewById(R.id.news_edit_date).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, GymNewsShowIntro news, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.news_title)).setText(news.getNewsTitle());
        ((TextView) row.findViewById(R.id.news_date)).setText(news.getCreateDate());
        ((TextView) row.findViewById(R.id.news_view)).setText(news.getNewsView());
        // Set again on every bind so a recycled row opens the news item it currently shows. Only
        // the news id and enterType travel in the intent.
        row.findViewById(R.id.news_layout).setOnClickListener(v -> {
            Intent intent = new Intent(context, GymNewsDetailActivity.class);
            intent.putExtra("enterType", "1");
            intent.putExtra("newsId", news.getNewsId());
            context.startActivity(intent);
        });
    }
}
