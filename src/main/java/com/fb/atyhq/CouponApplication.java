/*
 * Application class that adds nothing to the inherited App behaviour.
 */
package com.fb.atyhq;

import com.lf.app.App;

public class CouponApplication extends App {
	

}
