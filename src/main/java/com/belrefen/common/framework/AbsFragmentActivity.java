package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.util.ui.listener.UIEventListener;

/**
 * 具备在Activity中添加Fragment能力的Activity<br>
 * 其中需要了解的是: 所有的fragment应该由特定的code来定义
 *
 */
public abstract class AbsFragmentActivity extends BaseFragmentActivity {

	/**
	 * 添加Fragment
	 */
	private final void attachFragment( Bundle savedInstanceState ) {
		// A null fragment closes the activity instead of leaving it empty.
		Fragment f = createFragment( fragmentCode );
		// On a recreate the fragment manager has already restored the page; it is kept and the
		// new one (createFragment still runs for the rest of its work) is not added over it.
		Fragment restored = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById( android.R.id.content );
		if ( restored != null ) {
			f = restored;
		} else if ( f != null ) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add( android.R.id.content, f );
			transaction.commit();
		}
		if ( f != null ) {
			// Only a PageController fragment becomes fragmentController, which back and stop
			// handling rely on.
			if ( f instanceof PageController ) {
				fragmentController = (PageController) f;
				if ( this instanceof UIEventListener ) {
					fragmentController
							.setUIListener( (UIEventListener) this );
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 根据Code创建需要的Fragment <br>
	 * 创建的对象如果不是PageController的子类，则fragmentController将为null
	 *
	 * @return null：表示不创建对象
	 */
	protected abstract Fragment createFragment(short code);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// Must be set before attachFragment, which passes it to createFragment; a missing "KEY"
		// extra gives 0.
		fragmentCode = getIntent().getShortExtra( "KEY", (short) 0 );
		attachFragment( savedInstanceState );
	}
}
