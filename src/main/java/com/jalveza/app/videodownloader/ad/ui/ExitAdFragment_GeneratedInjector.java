/*
 * One-method contract; Hilt_ExitAdFragment casts its generated component to this to inject an
 * ExitAdFragment.
 */
package com.jalveza.app.videodownloader.ad.ui;

public interface ExitAdFragment_GeneratedInjector {
  void injectExitAdFragment(ExitAdFragment exitAdFragment);
}
