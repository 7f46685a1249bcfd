/*
 * Builds the push listener with its dependencies set by hand. getInstance_ creates a new instance
 * on every call, and init_ assigns the AppManager singleton and a LoginTask built for the stored
 * context.
 */
package br.com.elnevio.vivo.service.gcm;

import android.content.Context;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.tasks.LoginTask_;

public final class PushNotificationListenerService_
    extends PushNotificationListenerService
{
  private Context context_;

  private PushNotificationListenerService_(Context context) {
    super();
    context_ = context;
    init_();
  }

  public static PushNotificationListenerService_ getInstance_(Context context) {
    return new PushNotificationListenerService_(context);
  }

  private void init_() {
    app = AppManager_.getInstance();
    task = LoginTask_.getInstance_(context_);
  }

  /**
   * Swaps in the new context and reruns init_, so task becomes a fresh LoginTask bound to that
   * context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
