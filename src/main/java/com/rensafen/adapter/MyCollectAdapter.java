/*
 * Shows the user's favorite products with name, function, specification and image. A tap opens the
 * product's detail page. A long press asks for confirmation and then deletes the favorite on the
 * server, removing the product from the list when the call succeeds. The host must be the
 * MyCollect activity, whose progress bar is shown while the delete request runs.
 */
package com.rensafen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.bean.ProductBean;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.user.MyCollect;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;

import java.util.List;

/**
 * 用户收藏
 */
public class MyCollectAdapter extends XShBaseAdapter<ProductBean> {
    private MyCollect activity;
    public MyCollectAdapter(Activity activity, List<ProductBean> mListData) {
        super(activity, mListData);
        // The cast throws ClassCastException if the adapter is created from any other activity.
        this.activity=(MyCollect) activity;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.adapter_my_collect_list, null);
            viewHolder.medicineImage=(ImageView) convertView.findViewById(R.id.medicine_image);
            viewHolder.medicineName=(TextView) convertView.findViewById(R.id.medicine_name);
            viewHolder.medicineIntroduce=(TextView) convertView.findViewById(R.id.medicine_introduce);
            viewHolder.medicineState=(TextView) convertView.findViewById(R.id.medicine_state);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous tap listener below can capture it.
        final ProductBean product=mListData.get(position);
        viewHolder.medicineName.setText(product.getName());
        viewHolder.medicineIntroduce.setText(product.getFunction());
        viewHolder.medicineState.setText("规格："+product.getSpecification());
        ImageUtil.displayShortImageNetWork(product.getImage(), viewHolder.medicineImage);
        // The position is captured when the row is bound. The delete flow uses it to find the
        // product, which is then removed as that product.
        convertView.setOnLongClickListener(new OnLongClickDelete( mListData,position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page is opened by the product's uid.
                UIHelpUtil.goProductDetailed(activity, product.getUid());
            }
        });
        return convertView;
    }
    /**
     * Turns a long press on a row into a confirmed deletion of that row's favorite.
     */
    private class  OnLongClickDelete implements View.OnLongClickListener{

        private int position;
        /**
         * The same list object the adapter displays, so reads here see removals made by
         * deleteFavors.
         */
        private List<ProductBean> mListData;

        public OnLongClickDelete(List<ProductBean> mListData,int position) {
            this.mListData=mListData;
            this.position=position;
        }

        @Override
        public boolean onLongClick(View v) {
            // The product is read when the row is pressed, at the captured position.
            final ProductBean product = mListData.get(position);
            // Nothing is sent to the server unless the user confirms. Choosing cancel leaves the
            // list unchanged.
            UIHelpUtil.goDialog(context,"删除此条收藏吗？","确定","取消",new UIHelpUtil.DialogCallBack() {

                @Override
                public void onYse() {
                    deleteFavors(product.getUid(), product);
                }

                @Override
                public void onNo() {}
            });
            // Returning true consumes the long press, so lifting the finger opens no detail.
            return true;
        }

    }
    private static class ViewHolder {
        ImageView medicineImage;
        TextView medicineName;
        TextView medicineIntroduce;
        TextView medicineState;
    }

    /**
     * The server call is keyed by the product's uid. The product object itself is passed along so
     * success can remove exactly that entry.
     */
    private void  deleteFavors(int productUid, final ProductBean product){
        HttpRequestData.httpDeleteFavors(productUid, new HttpDataCallBack<String>() {

            @Override
            public void onStart() {
                // Uses the host activity's progress bar, which is available because of the
                // MyCollect cast in the constructor.
                activity.getmXShProgressBar().setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // The bar is hidden here rather than in the success or failure branches, so it
                // disappears whatever the outcome.
                activity.getmXShProgressBar().setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure, the server's message is shown and the list is left untouched.
                ToastUtil.showText(strMsg);
            }

            @Override
            public String onSuccess(int statusCode, String responseBody) {
                // Removes the deleted product itself, wherever the list now holds it.
                mListData.remove(product);
                // Redraws the rows so the removed favorite disappears and later rows shift up.
                notifyDataSetChanged();
                return null;
            }
        });
    }
}
