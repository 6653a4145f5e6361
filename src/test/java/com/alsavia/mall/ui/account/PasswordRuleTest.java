/*
 * Checks AppHelper.isValidPassword, the password rule shared by register, forgot password and the
 * password editor.
 */
package com.alsavia.mall.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavia.mall.support.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strength rule that register, forgot password and the password editor share. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRuleTest {

  @Test
  public void aPasswordMixesAtLeastTwoKindsOfCharacters() {
    assertTrue(AppHelper.isValidPassword("abc123"));
    assertTrue(AppHelper.isValidPassword("abcde^"));
    assertTrue(AppHelper.isValidPassword("1234.*"));
    assertFalse(AppHelper.isValidPassword("abc12"));
    assertFalse(AppHelper.isValidPassword("abcdef"));
    assertFalse(AppHelper.isValidPassword("123456"));
    assertFalse(AppHelper.isValidPassword("!@#$%^"));
    assertFalse(AppHelper.isValidPassword("abc 123"));
  }
}
