package br.com.elnevio.vivo.tasks;

import android.content.Context;

import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.models.ContaDTO;
import br.com.elnevio.vivo.models.SenhaDTO;
import br.com.elnevio.vivo.models.SubscribeInfoDTO;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Generated bean; getInstance_ returns a new task on every call. The requests run on background
 * threads and their results are delivered on the main thread.
 */
public final class LoginTask_ extends LoginTask {

    private Context context_;

    private LoginTask_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginTask_ getInstance_(Context context) {
        return new LoginTask_(context);
    }

    private void init_() {
        util = VGEUtils_.getInstance_(context_);
        _service = new RestConnection_(context_);
        // The @AfterInject method runs once the fields are set, so _service gets its root URL.
        init();
    }

    @Override
    public void deliverResult() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginTask_.super.deliverResult();
            }
        }
        , 0L);
    }

    @Override
    public void autenticarUsuario(final int idUsuario, final SenhaDTO senha) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.autenticarUsuario(idUsuario, senha);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getDisclaimer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.getDisclaimer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void ativarDevice(final ContaDTO conta) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.ativarDevice(conta);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void alterarSenha(final int idUsuario, final SenhaDTO senha) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.alterarSenha(idUsuario, senha);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void redefinirSenha(final int idUsuario) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.redefinirSenha(idUsuario);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getConfiguracoes(final int idUsuario) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.getConfiguracoes(idUsuario);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void subscribe(final int idUsuario, final SubscribeInfoDTO subscribeInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginTask_.super.subscribe(idUsuario, subscribeInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
