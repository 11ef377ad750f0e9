/*
 * Holds the category list and, layered over it in one container, the works list, and decides where
 * a category tap leads. A tap first checks whether the initial download was skipped, then whether
 * the facility and category require a current QR code. If either check blocks the tap, a dialog is
 * shown and nothing else happens. Otherwise a category with more than one exhibit slides in a
 * WorksFragment. A category with one exhibit has that exhibit loaded on a worker thread, and its
 * detail screen opens. innerFragment records which child is showing, and backCategoryFragment and
 * getWorksFragment depend on it. The ViewPager callbacks do nothing.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class CategoryParentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewGroup rootLayout;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * First facility row, read in onCreateView and used by the QR check on each tap.
     */
    private FacilityTable facilityTable;

    // 一覧画面内のタブ用
    private CategoryFragment categoryFragment;
    /**
     * Replaced on each tap of a multi-exhibit category and cleared in onDestroyView.
     */
    private WorksFragment worksFragment;
    private InnerFragment innerFragment;

    private Unbinder unbinder = null;

    /** カテゴリリスナー */
    private CategoryOnClickListener categoryListener = new CategoryOnClickListener() {
        @Override
        public void categoryOnClick(CategoryTable categoryTable) {

            // When the download was skipped, message "0019" is shown with download and no-download
            // buttons; only the first button opens DownloadActivity.
            if (PreferenceUtil.getDownloadSkipFlg(getContext())) {
                // 初回ダウンロードスキップで起動したとき ... ダウンロード画面に誘導
                MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0019");
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                myAlertDialog.showAlertDialog(getActivity(),
                        messageTable.getTitle(),
                        messageTable.getBody().replaceAll("<br />", "\n"),
                        getString(R.string.dialog_do_download),
                        getString(R.string.dialog_no_download),
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent downloadIntent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(downloadIntent);
                            }
                        },
                        null);
            } else {
                // 貸す・貸さない処理を挟む
                if (facilityTable.getQr_code_hearing_limit() != null
                        && facilityTable.getQr_code_hearing_limit() == 1
                        && categoryTable.getHearing_limit() != null
                        && categoryTable.getHearing_limit() == 1
                        && !PreferenceUtil.getListeningFlg(getContext())) {

                    // Reached only when both the facility and the category limit equal 1 and the
                    // listening flag is off; the null checks come first because comparing a null
                    // boxed value with 1 would throw.
                    String qrCodeReadDate = PreferenceUtil.getQrCodeReadDate(getContext());

                    // With no stored read date, message "0023" offers to read a QR code; its first
                    // button requests the camera permission, whose result is delivered to the
                    // activity, and the tap goes no further.
                    if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getContext()))) {
                        // QRコード読み込み日時が未設定の場合

                        // QR読み込み誘導ダイアログ表示
                        MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0023");
                        MyAlertDialog myAlertDialog = new MyAlertDialog();
                        myAlertDialog.showAlertDialog(getActivity(),
                                messageTable.getTitle(),
                                messageTable.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.main_navigation_drawer_read_qr_code),
                                getString(R.string.cancel),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                PERMISSION_REQUEST_CAMERA);
                                    }
                                },
                                null);
                        return;
                    } else {
                        // QRコード読み込み日時が設定済の場合
                        boolean checkResult = QrUtil.checkExpiration(qrCodeReadDate, facilityTable.getQr_code_release_expiration_time());
                        // When checkExpiration finds the stored read time past the facility's
                        // release window, message "0025" is shown with only an OK button and the
                        // tap stops here.
                        if (!checkResult) {
                            // 貸し出し期間が過ぎている場合 ... 404然としたダイアログを表示

                            MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0025");
                            MyAlertDialog myAlertDialog = new MyAlertDialog();
                            myAlertDialog.showAlertDialog(getActivity(),
                                    messageTable.getTitle(),
                                    messageTable.getBody().replaceAll("<br />", "\n"),
                                    getString(R.string.ok),
                                    null,
                                    null,
                                    null);
                            return;
                        }
                    }

                }

                // The exhibit count picks the route: for example 3 opens the works list, while 1
                // or 0 takes the detail path below.
                long count = CategoryExhibitDAO.selectCount(getContext(), categoryTable.getCode());
                final String categoryCode = categoryTable.getCode();
                if (1 < count) {
                    // 作品が複数ある ... 作品一覧表示
                    worksFragment = new WorksFragment();
                    worksFragment.setCategoryId(categoryCode);
                    innerFragment = InnerFragment.WORKS;
                    // The works list goes through this fragment's manager without a back stack
                    // entry, so backCategoryFragment is what removes it; the four animations are
                    // enter, exit, pop enter and pop exit.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit,
                            R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
                    transaction.add(R.id.container, worksFragment);
                    transaction.commit();
                } else {
                    // 作品詳細更新
                    Thread thread = new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Runs off the main thread; if the category has no linked
                                // exhibits, the thread ends without navigating.
                                List<CategoryExhibitTable> categoryExhibitTableList = CategoryExhibitDAO.selectCategory(getContext(), categoryCode);

                                if (categoryExhibitTableList == null
                                        || categoryExhibitTableList.size() == 0) {
                                    return;
                                }

                                // Only the first linked exhibit is used, since this path handles
                                // the single-exhibit case.
                                final ExhibitTable exhibitTables = ExhibitDAO.selectByCode(getContext(), categoryExhibitTableList.get(0).getExhibit_id());

                                // 作品情報更新
                                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // 遷移処理
                                        try {

                                            if (exhibitTables != null) {

                                                // WorksDetailActivity.getClass picks the screen
                                                // class for this exhibit, and the exhibit is handed
                                                // over through setExhibitTable before startActivity
                                                // rather than as an intent extra.
                                                Intent intent =
                                                        new Intent(getContext(), WorksDetailActivity.getClass(exhibitTables));
                                                WorksDetailActivity.setExhibitTable(exhibitTables);
                                                startActivity(intent);
                                            }
                                        } catch (NullPointerException e) {
                                            // 何もしない
                                        }
                                    }
                                }));
                            } catch (NullPointerException e) {
                                // 何もしない
                            }
                        }
                    }));
                    thread.start();
                }

            }
        }
    };

    /**
     * 一覧画面内で使用するフラグメント
     */
    public static enum InnerFragment {
        /** カテゴリ用フラグメント */
        CATEGORY,
        /** 作品一覧用フラグメント */
        WORKS,
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(
                R.layout.fragment_category_parent, container, false);

        unbinder = ButterKnife.bind(this, rootLayout);

        // 施設情報取得
        List<FacilityTable> facilityTableList = FacilityDAO.selectAll(getContext());
        // Assumes at least one facility row exists; only the first is used.
        facilityTable = facilityTableList.get(0);

        setViews();

        return rootLayout;
    }

    /**
     * カテゴリ用フラグメントを表示
     */
    private void setViews() {
        // Posted rather than run at once, so the transaction runs after onCreateView has returned
        // the root that holds R.id.container; it is skipped if the fragment has detached by then.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if (isDetached() || getActivity() == null) {
                    // 画面がアクティブの状態じゃないからreturn;
                    return;
                }
                categoryFragment = new CategoryFragment();
                categoryFragment.setCategoryListener(categoryListener);
                innerFragment = InnerFragment.CATEGORY;
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, categoryFragment);
                // The category fragment goes through the activity's manager and onto its back
                // stack, unlike the works list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Children are removed only while the activity is still running; commitAllowingStateLoss
        // avoids the IllegalStateException that commit throws once state has been saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (categoryFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(categoryFragment);
                transaction.commitAllowingStateLoss();
            }
            if (worksFragment != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(worksFragment);
                transaction.commitAllowingStateLoss();
            }
        }

        // Clearing innerFragment makes getWorksFragment return null and backCategoryFragment
        // return false until onCreateView runs setViews again.
        rootLayout = null;
        categoryFragment = null;
        worksFragment = null;
        innerFragment = null;
    }

    /**
     * Returns true when it removed the works list and went back to the categories, so the caller
     * can treat the back press as handled, and false otherwise.
     */
    public boolean backCategoryFragment() {
        if (InnerFragment.WORKS.equals(innerFragment)) {
            innerFragment = InnerFragment.CATEGORY;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            transaction.remove(worksFragment);
            transaction.commit();

            return true;
        }
        return false;
    }

    public WorksFragment getWorksFragment() {
        // Null unless the works list is the child currently showing.
        return InnerFragment.WORKS.equals(innerFragment) ? worksFragment : null;
    }

    /**
     * Request code for the camera permission asked from the QR prompt; the permission result
     * carries the same value back.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 5;
}
