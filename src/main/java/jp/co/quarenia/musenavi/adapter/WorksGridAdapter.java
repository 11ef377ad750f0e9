/*
 * Turns ExhibitData items into grid cells showing an exhibit's name, image and two-digit number,
 * in one of two layouts chosen by listType. getView fills each cell from the item's ExhibitTable,
 * then draws a dark overlay according to the item's Status: CATCH fades the overlay out and, when
 * the fade ends, moves the item to DETECTED, while RELEASE fades it in and moves the item to
 * UNDETECTED. The status and the running AnimatorSet are kept on the ExhibitData rather than on
 * the view, so each redraw of an item first stops that item's earlier animation before starting a
 * new one. The other states draw the overlay without fading and play a short grow-in scale
 * animation on the whole cell.
 */
package jp.co.quarenia.musenavi.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import lombok.Data;

/**
 * 作品リストのグリッドのアダプタクラスです。
 *
 */
public class WorksGridAdapter extends ArrayAdapter<WorksGridAdapter.ExhibitData> {

    private LayoutInflater mInflater;

    //施設情報
    private FacilityTable facility;

    /**
     * 1 inflates grid_item_works1 and 2 inflates grid_item_works2; with a facility it comes from
     * the facility's list type.
     */
    private int listType;

    /**
     * Leaves facility null, so getView shows item names without consulting any display flag.
     */
    public WorksGridAdapter(Context context, int resource, int listType) {
        super(context, resource);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = null;
        this.listType = listType;
    }


    /**
     * facility must be non-null here because its list type is read immediately.
     */
    public WorksGridAdapter(Context context, int resource, FacilityTable facility) {
        super(context, resource);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = facility;
        this.listType = facility.getExhibit_list_type();
    }

    /**
     * Reuses convertView and its tagged holder when given, otherwise inflates the layout for
     * listType, then binds text, image, number and overlay state for the item at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        //再利用できるviewがnullの時だけ、新しくviewを作る
        ViewGroup newView = (ViewGroup) convertView;
        ViewHolderItem holder;

        if (newView == null) {
            if (this.listType == 1) {
                //グリッド１のViewをインフレーターで作る
                newView = (ViewGroup) this.mInflater.inflate(R.layout.grid_item_works1, null);
            } else if (this.listType == 2) {
                //グリッド２のViewをインフレーターで作る
                newView = (ViewGroup) this.mInflater.inflate(R.layout.grid_item_works2, null);
            }


            // ViewHolderを作る
            holder = new ViewHolderItem();
            // name and exhibitNum are null-checked below, so a layout may leave them out; image
            // and bgTopDark are used without a check, so both layouts need them.
            holder.name = (TextView) newView.findViewById(R.id.author_name);
            holder.image = (ImageView) newView.findViewById(R.id.image);
            holder.exhibitNum = (TextView) newView.findViewById(R.id.exhibit_num);
            holder.bgTopDark = newView.findViewById(R.id.bg_top_dark);
            // Viewに対してViewHolderをタグ付けする
            newView.setTag(holder);



        } else {
            // すでにViewHolderがあるようなので、Viewからタグにより取り出す
            holder = (ViewHolderItem) newView.getTag();
        }


        //対応するデータを取得する
        ExhibitData exhibitData = getItem(position);

        //作品名を設定する（非表示設定の場合はタイトル背景を消す）
        if (holder.name != null) {

            // The name shows unless a facility exists and its flag equals Const.FLG_OFF; a null
            // flag counts as shown. The name is preferred, falling back to name_title when the
            // name is null.
            if (facility == null || facility.getExhibit_list_exhibit_name_display_flg() == null || facility.getExhibit_list_exhibit_name_display_flg() != Const.FLG_OFF) {
                if (exhibitData.getExhibitTable().getName(this.getContext()) != null) {
                    holder.name.setText(exhibitData.getExhibitTable().getName(this.getContext()));
                } else if (exhibitData.getExhibitTable().getName_title(this.getContext()) != null) {
                    holder.name.setText(exhibitData.getExhibitTable().getName_title(this.getContext()));
                }
            } else {
                // When the name is hidden, the title area's background is cleared instead of
                // setting text.
                if (newView.findViewById(R.id.title_layout) != null) {
                    newView.findViewById(R.id.title_layout).setBackground(null);
                }
            }

        }

        // サムネイル表示（サムネイルがあればそちら表示する）
        if (exhibitData.getExhibitTable().getThumbnail_image(this.getContext()) != null) {
            // Thumbnail bytes take priority over the full image; if they fail to decode, the image
            // view turns INVISIBLE, keeping its space, without trying the full image.
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitData.getExhibitTable().getThumbnail_image(this.getContext()));
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }
        } else if (exhibitData.getExhibitTable().getImage(this.getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitData.getExhibitTable().getImage(this.getContext()));
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }


        // 展示番号
        if (holder.exhibitNum != null) {
            if (exhibitData.getExhibitTable().getExhibit_num() != null) {
                // Zero-padded to at least two digits: 7 becomes "07", while 123 stays "123".
                holder.exhibitNum.setText(String.format("%02d", exhibitData.getExhibitTable().getExhibit_num()));
                holder.exhibitNum.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the space the number took up in the cell.
                holder.exhibitNum.setVisibility(View.GONE);
            }
        }



        // Listeners are removed before end() so that stopping an earlier animation for this item
        // does not fire onAnimationEnd and change its status.
        if (exhibitData.getAnimatorSet() != null) {
            exhibitData.getAnimatorSet().removeAllListeners();
            exhibitData.getAnimatorSet().end();
            exhibitData.getAnimatorSet().cancel();
        }

        boolean isAppearAnim = true;

        // NOMAL hides the overlay and UNDETECTED shows it fully opaque; both play the grow-in
        // animation.
        if (ExhibitData.Status.NOMAL.equals(exhibitData.getStatus())) {
            holder.bgTopDark.setVisibility(View.GONE);
            holder.bgTopDark.setAlpha(1);
            isAppearAnim = true;
        } else if (ExhibitData.Status.UNDETECTED.equals(exhibitData.getStatus())) {
            holder.bgTopDark.setVisibility(View.VISIBLE);
            holder.bgTopDark.setAlpha(1);
            isAppearAnim = true;
        } else if (ExhibitData.Status.CATCH.equals(exhibitData.getStatus())) {
            // CATCH starts the overlay fully opaque and fades it to transparent over 1000 ms,
            // without the grow-in animation.
            isAppearAnim = false;
            holder.bgTopDark.setVisibility(View.VISIBLE);
            holder.bgTopDark.setAlpha(1);
            if (holder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();
                // アニメーション
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                ObjectAnimator alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(holder.bgTopDark, alphaHolder);
                alphaAnimation.setDuration(1000);
                animatorList.add(alphaAnimation);

                // アニメーションをつなげる
                AnimatorSet animatorSet = new AnimatorSet();
                // Kept on the item so the next getView for this item can stop it before drawing
                // again.
                exhibitData.setAnimatorSet(animatorSet);
                animatorSet.playSequentially(animatorList);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the fade completes, the item becomes DETECTED, so a later redraw
                        // shows no overlay instead of replaying the fade.
                        exhibitData.setStatus(ExhibitData.Status.DETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // アニメーションをスタート
                animatorSet.start();
            }
        } else if (ExhibitData.Status.DETECTED.equals(exhibitData.getStatus())) {
            // DETECTED is the settled end of CATCH: overlay hidden at alpha 0.
            holder.bgTopDark.setVisibility(View.GONE);
            holder.bgTopDark.setAlpha(0);
            isAppearAnim = true;
        } else if (ExhibitData.Status.RELEASE.equals(exhibitData.getStatus())) {
            // RELEASE mirrors CATCH: the overlay fades from transparent to opaque over 1000 ms.
            isAppearAnim = false;
            holder.bgTopDark.setVisibility(View.VISIBLE);
            holder.bgTopDark.setAlpha(0);
            if (holder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();
                // アニメーション
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                ObjectAnimator alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(holder.bgTopDark, alphaHolder);
                alphaAnimation.setDuration(1000);
                animatorList.add(alphaAnimation);

                // アニメーションをつなげる
                AnimatorSet animatorSet = new AnimatorSet();
                exhibitData.setAnimatorSet(animatorSet);
                animatorSet.playSequentially(animatorList);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the fade-in completes, the item becomes UNDETECTED, whose redraw
                        // shows the overlay opaque with no fade.
                        exhibitData.setStatus(ExhibitData.Status.UNDETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // アニメーションをスタート
                animatorSet.start();
            }
        }

        // Scales the whole cell from 60% to full size over 300 ms; it runs on every getView call
        // for these states, including when a cell is bound again during scrolling.
        if (isAppearAnim) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);
            ObjectAnimator appearAnim = ObjectAnimator.ofPropertyValuesHolder(newView, scaleXHolder, scaleYHolder);
            appearAnim.setDuration(300);
            appearAnim.start();
        }


        return newView;

    }

    /**
     * getViewで返すViewのサブビューのViewHolderパターン
     *
     */
    private class ViewHolderItem {
        //作品名
        public TextView name;
        //画像
        public ImageView image;
        //展示番号
        public TextView exhibitNum;
        //暗い背景
        public View bgTopDark;
    }

    @Data
    public static class ExhibitData {
        /**
         * CATCH leads to DETECTED and RELEASE leads to UNDETECTED when their fades complete;
         * NOMAL, UNDETECTED and DETECTED are only changed by callers.
         */
        public enum Status {
            NOMAL, UNDETECTED, CATCH, DETECTED, RELEASE
        }

        private ExhibitTable exhibitTable;

        /**
         * Items built with the no-argument constructor start as NOMAL, with the overlay hidden.
         */
        private Status status = Status.NOMAL;

        /**
         * Null until getView draws the item in CATCH or RELEASE.
         */
        private AnimatorSet animatorSet;

        public ExhibitData() {
        }

        public ExhibitData(ExhibitTable exhibitTable, Status status) {
            this.exhibitTable = exhibitTable;
            this.status = status;
        }

    }
}
