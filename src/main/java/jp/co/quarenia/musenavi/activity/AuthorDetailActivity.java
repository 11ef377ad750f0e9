/*
 * Shows one author's name, birth and death years, portrait and description below a toolbar. The
 * author comes from a static field that callers fill with setAuthorTable before starting the
 * screen. onCreate binds the views, sets up the toolbar and renders that author, and closes the
 * screen when none was set. Each part whose data is absent is hidden rather than left blank.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.util.ImageUtil;

/**
 * 作者詳細表示画面
 */

public class AuthorDetailActivity extends BaseActivity {

    @BindView( R.id.tool_bar )Toolbar mToolBar;

    @BindView( R.id.image_view )ImageView mImageView;

    @BindView( R.id.author_name_text )TextView mAuthorNameText;

    @BindView( R.id.year_text )TextView mYearText;

    @BindView( R.id.description_text )TextView mDescriptionText;

    @BindView( R.id.line )View mLine;

    /**
     * This field is shared by all instances and written only by setAuthorTable. It keeps the last
     * author, even after the screen closes, until it is replaced.
     */
    private static AuthorTable authorTable;

    /**
     * authorTableフィールドに著者情報をセットする
     * @param author 著者情報
     */
    public static void setAuthorTable( AuthorTable author ){
        AuthorDetailActivity.authorTable = author;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_author_detail );

        // Binding must follow setContentView, since the annotated views are looked up in the
        // window's content.
        ButterKnife.bind( this );
        init();
    }

    /**
     * View初期化
     */
    private void init(){
        // The toolbar becomes the action bar first, so getSupportActionBar and BaseActivity's
        // up-arrow setup work on it.
        setSupportActionBar( mToolBar );

        getSupportActionBar().setTitle( getString( R.string.title_author ) );
        setSupportActionBarDisplayHomeAsUpEnabled();

        getAuthorDetail();
    }

    /**
     * 著者の詳細情報を取得する
     */
    private void getAuthorDetail(){
        if( authorTable != null ){
            setAuthorInfo( authorTable );
        }else{
            finish();
        }
    }

    /**
     * ViewにDBからの値をセットする
     * @param authorTable dbの取得情報
     */
    private void setAuthorInfo( AuthorTable authorTable ){
        //名前
        mAuthorNameText.setText( authorTable.getName() );

        //生年-没年があった場合表示する
        if( authorTable.getYear_of_birth() != null || authorTable.getYear_of_death() != null ){
            // Either year alone is enough, and a missing one becomes an empty string. A birth year
            // alone therefore shows as （<birth> - ）.
            String yearOfBirth = "";
            String yearOfDeath = "";

            if( authorTable.getYear_of_birth() != null ){
                yearOfBirth = authorTable.getYear_of_birth().toString();
            }
            if( authorTable.getYear_of_death() != null ){
                yearOfDeath = authorTable.getYear_of_death().toString();
            }
            mYearText.setText( "（" + yearOfBirth + " - " + yearOfDeath + "）" );
        }else{
            mYearText.setVisibility( View.GONE );
        }

        //byteArrayを作者の画像に変換して画面にセット
        if( authorTable.getImage() != null ){
            mImageView.setImageBitmap( ImageUtil.byteArraytoBitmap( authorTable.getImage() ) );
        }else{
            // The separator line belongs with the portrait and is hidden along with it.
            mImageView.setVisibility( View.GONE );
            mLine.setVisibility( View.GONE );
        }

        //説明文
        if( !StringUtil.isEmpty( authorTable.getDescription() ) ){
            mDescriptionText.setText( authorTable.getDescription() );
        }else{
            mDescriptionText.setVisibility( View.GONE );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        switch( item.getItemId() ){
            // The up arrow only closes the screen; no other screen is started.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
