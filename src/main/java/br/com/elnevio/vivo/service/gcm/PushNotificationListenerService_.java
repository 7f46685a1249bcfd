package br.com.elnevio.vivo.service.gcm;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.tasks.LoginTask_;

/**
 * The messaging service the manifest names: it injects app and task, which
 * PushNotificationListenerService reads when a push arrives.
 */
public final class PushNotificationListenerService_
    extends PushNotificationListenerService
{

  private void init_() {
    app = AppManager_.getInstance();
    task = LoginTask_.getInstance_(this);
  }

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

}
