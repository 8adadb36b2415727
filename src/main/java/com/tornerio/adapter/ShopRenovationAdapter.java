/*
 * Lists shop templates, each with a thumbnail, a name and a select button. On bind, the button
 * shows the chosen style when the template id, as a string, equals selectedId, and the available
 * style otherwise. Tapping a button marks that button chosen and sends message 110 to the caller's
 * handler, with the row position as obj. setSelectedId only changes the stored id, so rows change
 * style the next time they are bound.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.bean.ShopRenovation;
import com.tornerio.utils.Logger;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.List;

public class ShopRenovationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ShopRenovation.TypesEntity.TemplatesEntity> templates;
    private String selectedId;
    private  TemplateViewHolder currentHolder;
    private Handler handler;
    public ShopRenovationAdapter(Context context, List<ShopRenovation.TypesEntity.TemplatesEntity> templates, Handler handler,String selectedId) {
        this.context = context;
        this.templates = templates;
        this.selectedId=selectedId;
        this.handler=handler;
    }

    @Override
    public int getItemCount() {
        // The template list must be non-null.
        return templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int posttion) {
        if (holder instanceof TemplateViewHolder) {
            // Overwritten on every bind, so it refers to the most recently bound holder.
            currentHolder = (TemplateViewHolder) holder;
            currentHolder.image.setImageUrl(templates.get(posttion).getThumbnailImg2());
            currentHolder.nameView.setText(templates.get(posttion).getTemplateName());
            // With an empty selectedId neither style is applied, and the button keeps the layout's
            // or the recycled state. Otherwise id 12 matches selectedId "12".
            if (StringUtils.isNotEmpty(selectedId)){
                if (selectedId.equals(String.valueOf(templates.get(posttion).getTemplateID()))){
                    currentHolder.selectButton.setBackgroundResource(R.drawable.corners_btn_orange);
                    currentHolder.selectButton.setText("已选用");
                }else {
                    currentHolder.selectButton.setBackgroundResource(R.drawable.corners_bg);
                    currentHolder.selectButton.setText("可选用");
                }
            }
            // The listener updates the button that was tapped, which belongs to the holder of this
            // row.
            currentHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tapped button changes here; other rows keep their style until they
                    // are rebound.
                    view.setBackgroundResource(R.drawable.corners_btn_orange);
                    ((TextView) view).setText("已选用");
                    Logger.info("msg",">>>>>>>>>>posttion===="+posttion);

                    // The position captured at bind time is boxed into obj. sendToTarget delivers
                    // it on the handler's looper.
                    Message message = handler.obtainMessage(110);
                    message.obj = posttion;
                    message.sendToTarget();
                }
            });
        }
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoprenovationlayout, parent, false);
        return new TemplateViewHolder(view);
    }

    private static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public SoleImageView image;
        public TextView nameView;
        public TextView selectButton;

        public TemplateViewHolder(View view) {
            super(view);
            image = (SoleImageView) view.findViewById(R.id.shop_renovationtop_img);
            nameView = (TextView) view.findViewById(R.id.shop_renovation_name);
            selectButton = (TextView) view.findViewById(R.id.ender_btn);

        }
    }
}
