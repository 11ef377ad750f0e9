/*
 * Hosts the floor map and responds when a category marker on it is tapped. onCreateView loads the
 * first facility record, then posts the creation of a FloorMapFragment that carries
 * categoryListener. The listener first applies a QR-code gate for categories with a hearing limit.
 * Depending on how many exhibits are linked to the category, it then either adds a WorksFragment
 * over the map or loads the single exhibit on a worker thread and opens WorksDetailActivity on the
 * UI thread. innerFragment records which child is on top, so backPage can remove the list.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.musenavi.R;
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

public class FloorMapParentFragment extends BaseFragment
{
	/**
	 * ルートレイアウト
	 */
	private ViewGroup rootLayout;

	/**
	 * フロアマップfragment
	 */
	private FloorMapFragment floorMapFragment;

	/**
	 * 展示リストfragment
	 */
	private WorksFragment worksFragment;

	/**
	 * アンバインダー
	 */
	private Unbinder unbinder = null;

	/**
	 * 表示されたInnerFragment
	 */
	private InnerFragment innerFragment;

	/**
	 * カテゴリーリスナー
	 */
	private CategoryOnClickListener categoryListener = new CategoryOnClickListener()
	{
		@Override
		public void categoryOnClick(final CategoryTable table)
		{
			// The gate applies only when both the facility and the category have the limit flag
			// set to 1 and the listening flag is off; a null flag counts as unset.
			if(facilityTable.getQr_code_hearing_limit() != null && facilityTable.getQr_code_hearing_limit() == 1 && table.getHearing_limit() != null && table.getHearing_limit() == 1 && !PreferenceUtil.getListeningFlg(getContext()))
			{
				// With no recorded QR read date, the tap shows message 0023 and goes no further.
				if(QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getContext())))
				{
					//QRコード未読込ならダイアログ表示
					MessageTable targetTable = MessageDAO.selectByCode(getContext(), "0023");
					// Message bodies contain "<br />" tags, which are turned into newlines for the
					// plain-text dialog.
					new MyAlertDialog().showAlertDialog(getActivity(), targetTable.getTitle(), targetTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
					return;
				}
				else
				{
					// A read date is present but checkExpiration returned false, so message 0025
					// is shown and the tap stops.
					if(!QrUtil.checkExpiration(PreferenceUtil.getQrCodeReadDate(getContext()), facilityTable.getQr_code_release_expiration_time()))
					{
						//QRコードリリース期限内でないならダイアログ表示
						MessageTable targetTable = MessageDAO.selectByCode(getContext(), "0025");
						new MyAlertDialog().showAlertDialog(getActivity(), targetTable.getTitle(), targetTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
						return;
					}
				}
			}

			long exhibitCount = CategoryExhibitDAO.selectCount(getContext(), table.getCode());
			final String categoryCode = table.getCode();
			// Example: 3 linked exhibits open the list and 1 opens its detail directly. 0 also
			// takes the else branch, but finds no link rows and does nothing.
			if(1 < exhibitCount)
			{
				//「一覧表示」している
				worksFragment = new WorksFragment();
				worksFragment.setCategoryId(categoryCode);

				innerFragment = InnerFragment.WORKS;

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);

				// add rather than replace keeps the map underneath the list; backPage later
				// removes the list.
				transaction.add(R.id.container, worksFragment);
				transaction.commit();
			}
			else
			{
				//「展示詳細表示」している
				new Thread(new RunnableBaseForFragment(getFragment(), new Runnable()
				{
					@Override
					public void run()
					{
						// The DAO reads run on this worker thread, and any failure is swallowed,
						// so a tap can end with no visible result.
						try
						{
							//選択された展示カテゴリに紐づく展示を取得する
							List<CategoryExhibitTable> categoryExhibitTableList = CategoryExhibitDAO.selectCategory(getContext(), categoryCode);
							if(categoryExhibitTableList == null || categoryExhibitTableList.size() == 0)
							{
								//展示なし
								return;
							}

							//展示データ取得
							final ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getContext(), categoryExhibitTableList.get(0).getExhibit_id());

							//UIスレッドで処理する
							HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										// Only the first linked exhibit is used, and a null lookup
										// result means no navigation.
										if(exhibitTable != null)
										{
											//展示詳細へ遷移
											Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
											// The exhibit goes to the detail screen through a
											// static setter, not the intent, so it must be set
											// before startActivity.
											WorksDetailActivity.setExhibitTable(exhibitTable);
											startActivity(intent);
										}
									}
									catch(Exception e)
									{
										;
									}
								}
							}));
						}
						catch(Exception e)
						{
							;
						}
					}
				})).start();
			}
		}
	};

	/**
	 * 施設情報
	 */
	private FacilityTable facilityTable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_floor_map_parent, container, false);
		unbinder = ButterKnife.bind(this, rootLayout);

		//施設データを取得
		facilityTable = FacilityDAO.selectAll(getContext()).get(0);

		try
		{
			setViews();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return rootLayout;
	}

	/**
	 * ビューの設定
	 */
	private void setViews()
	{
		// Posting defers the child transaction to a later main-thread pass; the check inside skips
		// it if the fragment has left its activity by then.
		HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable()
		{
			@Override
			public void run()
			{
				if(isDetached() || getActivity() == null)
				{
					return;
				}

				//フロアマップを表示する
				floorMapFragment = new FloorMapFragment();
				floorMapFragment.setCategoryListener(categoryListener);
				innerFragment = InnerFragment.FLOOR_MAP;

				//アクティビティから取得してください
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, floorMapFragment);
				// Recorded on the back stack, so a normal back press can pop this transaction.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}));
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(unbinder != null)
		{
			unbinder.unbind();
		}

		//参照クリア
		rootLayout = null;
		floorMapFragment = null;
		worksFragment = null;
		innerFragment = null;
	}

	/**
	 * 戻るボタンが押された場合の処理
	 * @return 通常の戻るボタン処理を行わない場合はtrueを返す
	 */
	public boolean backPage()
	{
		//表示されているInnerFragmentを確認
		if(InnerFragment.WORKS.equals(innerFragment))
		{
			//現在のfragmentを削除
			innerFragment = InnerFragment.FLOOR_MAP;
			// The list is only removed here; when the map alone is showing, backPage returns false
			// and the default back handling runs.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
			// worksFragment is the list added by the last multi-exhibit tap; innerFragment was
			// already reset to FLOOR_MAP above.
			transaction.remove(worksFragment);
			transaction.commit();

			//通常の戻る動作は行わない
			return true;
		}

		//通常の戻るボタン動作をさせる
		return false;
	}

	/**
	 * フロアマップ内部fragment
	 */
	public enum InnerFragment
	{
		/**
		 * フロアマップ
		 */
		FLOOR_MAP,

		/**
		 * 展示リスト
		 */
		WORKS,
	}
}
