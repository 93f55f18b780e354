/*
 * Declares the one entry point through which an UpdateReceiver receives its injected fields.
 */
package com.landeto.tv.core.update;

public interface UpdateReceiver_GeneratedInjector {
  void injectUpdateReceiver(UpdateReceiver updateReceiver);
}
