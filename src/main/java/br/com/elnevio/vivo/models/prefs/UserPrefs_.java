package br.com.elnevio.vivo.models.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * A class to ease the interaction with Android {@link android.content.SharedPreferences}, auto generated.
 *
 */
public final class UserPrefs_
    extends SharedPreferencesHelper
{


    /**
     * Backs every field below with the preferences file "UserPrefs". Mode 0 is
     * Context.MODE_PRIVATE. Renaming the file makes existing installs start over with only default
     * values.
     */
    public UserPrefs_(Context context) {
        super(context.getSharedPreferences("UserPrefs", 0));
    }

    /**
     * Each call returns a new editor with its own pending changes. Nothing reaches the file until
     * apply() is called on that editor, so changes made through two separate edit() results are
     * committed separately.
     */
    public UserPrefs_ .UserPrefsEditor_ edit() {
        return new UserPrefs_ .UserPrefsEditor_(getSharedPreferences());
    }

    /**
     * Shared preference: idUsuario.
     * <p>
     * Default value: new Delegate_(Integer.class, 0)
     */
    public IntPrefField idUsuario() {
        // Each reader pairs a key with the value returned while that key is absent. The default is
        // never written to the file, so removing a key brings the default back. The key string
        // must match the editor method of the same name below, or reads and writes address
        // different entries.
        return intField("idUsuario", 0);
    }

    /**
     * Shared preference: usuario@empresa.
     * <p>
     * Default value: 
     */
    public StringPrefField login() {
        // The empty default cannot be told apart from an empty string that was explicitly stored,
        // by value alone. The same holds for every string field with an empty default.
        return stringField("login", "");
    }

    /**
     * Shared preference: empresa.
     * <p>
     * Default value: 
     */
    public StringPrefField empresa() {
        return stringField("empresa", "");
    }

    /**
     * Shared preference: senha.
     * <p>
     * Default value: 
     */
    public StringPrefField senha() {
        return stringField("senha", "");
    }

    /**
     * Shared preference: validade da licenÃ§a (maquininha, fase, etc).
     * <p>
     * Default value: 
     */
    public StringPrefField licenca() {
        return stringField("licenca", "");
    }

    /**
     * Shared preference: define que a aplicaÃ§Ã£o precisa de autenticacaoo.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField requerAutenticacao() {
        return booleanField("requerAutenticacao", false);
    }

    /**
     * Shared preference: define o tempo em que o serviÃ§o de coleta irÃ¡ funcionar (em segundos).
     * <p>
     * Default value: new Delegate_(Integer.class, 30)
     */
    public IntPrefField tempoColeta() {
        // This is a plain int with no range check, so 0 or negative values are returned exactly as
        // stored. The same applies to the other int and long fields.
        return intField("tempoColeta", 30);
    }

    /**
     * Shared preference: Define o intervalo entre gravaÃ§Ãµes de pontos do tracking de deslocamento.
     * <p>
     * Default value: new Delegate_(Integer.class, 30)
     */
    public IntPrefField collectionTimeDisplacement() {
        // Shares the 30 default with tempoColeta but is a separate key. Changing one leaves the
        // other as it was.
        return intField("collectionTimeDisplacement", 30);
    }

    /**
     * Shared preference: define o tempo em que serÃ¡ feito envio das coletas para o sistema (em segundos).
     * <p>
     * Default value: new Delegate_(Integer.class, 120)
     */
    public IntPrefField tempoEnvioColeta() {
        // The default of 120 s is two minutes, four times tempoColeta's default of 30.
        return intField("tempoEnvioColeta", 120);
    }

    /**
     * Shared preference: define o tempo em que aplicativo devera sincronizar seus dados com sistema (em segundos)..
     * <p>
     * Default value: new Delegate_(Integer.class, 300)
     */
    public IntPrefField tempoEnvioSistema() {
        // The default of 300 s is five minutes.
        return intField("tempoEnvioSistema", 300);
    }

    /**
     * Shared preference: raio do geofence.
     * <p>
     * Default value: new Delegate_(Integer.class, 0)
     */
    public IntPrefField raioGeofence() {
        // A default of 0 is returned until a value is stored. This file records no unit for it.
        return intField("raioGeofence", 0);
    }

    /**
     * Shared preference: perímetros dos seletivos.
     * <p>
     * Default value: 
     */
    public StringPrefField perimetros() {
        return stringField("perimetros", "");
    }

    /**
     * Shared preference: data da ultima sincronização.
     * <p>
     * Default value: 
     */
    public StringPrefField dataUltimaSinc() {
        return stringField("dataUltimaSinc", "");
    }

    /**
     * Shared preference: data da ultima coleta.
     * <p>
     * Default value: 
     */
    public StringPrefField dataUltimaColeta() {
        return stringField("dataUltimaColeta", "");
    }

    /**
     * Shared preference: dataUltimaSincTarefas.
     * <p>
     * Default value: 
     */
    public StringPrefField dataUltimaSincTarefas() {
        return stringField("dataUltimaSincTarefas", "");
    }

    /**
     * Shared preference: dataProxSincTarefas.
     * <p>
     * Default value: 
     */
    public StringPrefField dataProxSincTarefas() {
        return stringField("dataProxSincTarefas", "");
    }

    /**
     * Shared preference: timeStampTarefas.
     * <p>
     * Default value: new Delegate_(Long.class, 0)
     */
    public LongPrefField timeStampTarefas() {
        // The int literal 0 is widened to a long. Reads return 0 until a timestamp is stored.
        return longField("timeStampTarefas", 0);
    }

    /**
     * Shared preference: dataUltimaSincMensagens.
     * <p>
     * Default value: 
     */
    public StringPrefField dataUltimaSincMensagens() {
        return stringField("dataUltimaSincMensagens", "");
    }

    /**
     * Shared preference: dataProxSincMensagens.
     * <p>
     * Default value: 
     */
    public StringPrefField dataProxSincMensagens() {
        return stringField("dataProxSincMensagens", "");
    }

    /**
     * Shared preference: timeStampMensagens.
     * <p>
     * Default value: new Delegate_(Long.class, 0)
     */
    public LongPrefField timeStampMensagens() {
        // Like timeStampTarefas, this reads 0 until the first write.
        return longField("timeStampMensagens", 0);
    }

    /**
     * Shared preference: quantidade de registros para calcular km percorrido.
     * <p>
     * Default value: new Delegate_(Long.class, 0L)
     */
    public LongPrefField quantidadeRegistrosColeta() {
        // Uses a long key. The editor below must keep writing a long under this name.
        return longField("quantidadeRegistrosColeta", 0L);
    }

    /**
     * Shared preference: tempo de atualização do mapa.
     * <p>
     * Default value: new Delegate_(Integer.class, 5)
     */
    public IntPrefField tempoAtualizacaoMapa() {
        // Defaults to 5. No unit is recorded here.
        return intField("tempoAtualizacaoMapa", 5);
    }

    /**
     * Shared preference: distancia entre duas coletas geradas pelo app.
     * <p>
     * Default value: new Delegate_(Float.class, 100f)
     */
    public FloatPrefField distanciaMinimaColeta() {
        // Stored as a float, and the default is 100f.
        return floatField("distanciaMinimaColeta", 100f);
    }

    /**
     * Shared preference: Menor diferença de precisão que deve se coletada.
     * <p>
     * Default value: new Delegate_(Float.class, 200f)
     */
    public FloatPrefField minimaDiferencaPrecisaoAceitavel() {
        // Defaults to 200f, which is twice the default of distanciaMinimaColeta.
        return floatField("minimaDiferencaPrecisaoAceitavel", 200f);
    }

    /**
     * Shared preference: sincronizarEscala.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField sincronizarEscala() {
        return booleanField("sincronizarEscala", false);
    }

    /**
     * Shared preference: registrationId.
     * <p>
     * Default value: 
     */
    public StringPrefField registrationId() {
        // registrationId and registrationIdSent are independent keys. Writing one never updates
        // the other, so both must be set in the same edit to stay consistent.
        return stringField("registrationId", "");
    }

    /**
     * Shared preference: registrationIdSent.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField registrationIdSent() {
        return booleanField("registrationIdSent", false);
    }

    /**
     * Shared preference: DistanciaMaximaPermitida.
     * <p>
     * Default value: new Delegate_(Integer.class, 0)
     */
    public IntPrefField distanciaMaximaPermitida() {
        // Defaults to 0. Read it together with ignorarDistanciaMaximaPermitida, whose default is
        // true.
        return intField("distanciaMaximaPermitida", 0);
    }

    /**
     * Shared preference: ignorarDistanciaMaximaPermitida.
     * <p>
     * Default value: new Delegate_(Boolean.class, true)
     */
    public BooleanPrefField ignorarDistanciaMaximaPermitida() {
        return booleanField("ignorarDistanciaMaximaPermitida", true);
    }

    /**
     * Shared preference: timeStampFormularios.
     * <p>
     * Default value: new Delegate_(Long.class, 0L)
     */
    public LongPrefField timeStampFormularios() {
        return longField("timeStampFormularios", 0L);
    }

    /**
     * Shared preference: timeStampDisplacements.
     * <p>
     * Default value: new Delegate_(Long.class, 0L)
     */
    public LongPrefField timeStampDisplacements() {
        return longField("timeStampDisplacements", 0L);
    }

    /**
     * Shared preference: lastGpsStatus.
     * <p>
     * Default value: 
     */
    public StringPrefField lastGpsStatus() {
        return stringField("lastGpsStatus", "");
    }

    /**
     * Shared preference: lastVersionApp.
     * <p>
     * Default value: new Delegate_(String.class, "2.0.0")
     */
    public StringPrefField lastVersionApp() {
        // A fresh install reads "2.0.0" here, not an empty string.
        return stringField("lastVersionApp", "2.0.0");
    }

    /**
     * Shared preference: hasLocationModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, true)
     */
    public BooleanPrefField hasLocationModule() {
        // Of the module flags, only location and message default to true. Task, form, displacement
        // and worktime default to false.
        return booleanField("hasLocationModule", true);
    }

    /**
     * Shared preference: hasMessageModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, true)
     */
    public BooleanPrefField hasMessageModule() {
        return booleanField("hasMessageModule", true);
    }

    /**
     * Shared preference: hasTaskModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField hasTaskModule() {
        return booleanField("hasTaskModule", false);
    }

    /**
     * Shared preference: hasFormModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField hasFormModule() {
        return booleanField("hasFormModule", false);
    }

    /**
     * Shared preference: hasDisplacementModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField hasDisplacementModule() {
        return booleanField("hasDisplacementModule", false);
    }

    /**
     * Shared preference: hasWorktimeModule.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField hasWorktimeModule() {
        return booleanField("hasWorktimeModule", false);
    }

    /**
     * Shared preference: allowAccessAppOnWorktimeOut.
     * <p>
     * Default value: new Delegate_(Boolean.class, true)
     */
    public BooleanPrefField allowAccessAppOnWorktimeOut() {
        // Defaults to true, unlike hasWorktimeModule, which defaults to false.
        return booleanField("allowAccessAppOnWorktimeOut", true);
    }

    /**
     * Shared preference: urlServidor.
     * <p>
     * Default value: new Delegate_(String.class, "https://mobile.fieldteam.example")
     */
    public StringPrefField urlServidor() {
        return stringField("urlServidor", "https://mobile.fieldteam.example");
    }

    /**
     * Shared preference: lastLatitude.
     * <p>
     * Default value: new Delegate_(Float.class, 0)
     */
    public FloatPrefField lastLatitude() {
        // Held as a float, so values near 23.5 are spaced about 1.9e-6 degrees apart (2^-19). The
        // default 0 is also a valid coordinate, so it does not by itself mean "never stored".
        return floatField("lastLatitude", 0);
    }

    /**
     * Shared preference: lastLongitude.
     * <p>
     * Default value: new Delegate_(Float.class, 0)
     */
    public FloatPrefField lastLongitude() {
        // Held as a float like lastLatitude. Near 46 degrees, values are spaced about 3.8e-6
        // degrees apart (2^-18).
        return floatField("lastLongitude", 0);
    }

    /**
     * Shared preference: kilometerPrice.
     * <p>
     * Default value: new Delegate_(Float.class, 0.5)
     */
    public FloatPrefField kilometerPrice() {
        // Held as a float, so a price such as 0.35 is stored as about 0.34999999.
        return floatField("kilometerPrice", 0.5F);
    }

    /**
     * Shared preference: hasHighPrecision.
     * <p>
     * Default value: new Delegate_(Boolean.class, false)
     */
    public BooleanPrefField hasHighPrecision() {
        return booleanField("hasHighPrecision", false);
    }

    /**
     * Shared preference: highPrecisionValue.
     * <p>
     * Default value: new Delegate_(Integer.class, 5)
     */
    public IntPrefField highPrecisionValue() {
        // Defaults to 5 whether or not hasHighPrecision is set.
        return intField("highPrecisionValue", 5);
    }

    /**
     * Chained editor: each setter returns this editor. It holds no defaults, so a stored value is
     * exactly what was passed. Its keys mirror the readers above.
     */
    public static final class UserPrefsEditor_
        extends EditorHelper<UserPrefs_ .UserPrefsEditor_>
    {


        /**
         * Package-private, so instances only come from UserPrefs_.edit().
         */
        UserPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Shared preference: idUsuario.
         * <p>
         * Default value: new Delegate_(Integer.class, 0)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> idUsuario() {
            // Keys and value types here must match the reader methods above character for
            // character.
            return intField("idUsuario");
        }

        /**
         * Shared preference: usuario@empresa.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> login() {
            return stringField("login");
        }

        /**
         * Shared preference: empresa.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> empresa() {
            return stringField("empresa");
        }

        /**
         * Shared preference: senha.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> senha() {
            return stringField("senha");
        }

        /**
         * Shared preference: validade da licenÃ§a (maquininha, fase, etc).
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> licenca() {
            return stringField("licenca");
        }

        /**
         * Shared preference: define que a aplicaÃ§Ã£o precisa de autenticacaoo.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> requerAutenticacao() {
            return booleanField("requerAutenticacao");
        }

        /**
         * Shared preference: define o tempo em que o serviÃ§o de coleta irÃ¡ funcionar (em segundos).
         * <p>
         * Default value: new Delegate_(Integer.class, 30)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> tempoColeta() {
            return intField("tempoColeta");
        }

        /**
         * Shared preference: Define o intervalo entre gravaÃ§Ãµes de pontos do tracking de deslocamento.
         * <p>
         * Default value: new Delegate_(Integer.class, 30)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> collectionTimeDisplacement() {
            return intField("collectionTimeDisplacement");
        }

        /**
         * Shared preference: define o tempo em que serÃ¡ feito envio das coletas para o sistema (em segundos).
         * <p>
         * Default value: new Delegate_(Integer.class, 120)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> tempoEnvioColeta() {
            return intField("tempoEnvioColeta");
        }

        /**
         * Shared preference: define o tempo em que aplicativo devera sincronizar seus dados com sistema (em segundos)..
         * <p>
         * Default value: new Delegate_(Integer.class, 300)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> tempoEnvioSistema() {
            return intField("tempoEnvioSistema");
        }

        /**
         * Shared preference: raio do geofence.
         * <p>
         * Default value: new Delegate_(Integer.class, 0)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> raioGeofence() {
            return intField("raioGeofence");
        }

        /**
         * Shared preference: perímetros dos seletivos.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> perimetros() {
            return stringField("perimetros");
        }

        /**
         * Shared preference: data da ultima sincronização.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataUltimaSinc() {
            return stringField("dataUltimaSinc");
        }

        /**
         * Shared preference: data da ultima coleta.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataUltimaColeta() {
            return stringField("dataUltimaColeta");
        }

        /**
         * Shared preference: dataUltimaSincTarefas.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataUltimaSincTarefas() {
            return stringField("dataUltimaSincTarefas");
        }

        /**
         * Shared preference: dataProxSincTarefas.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataProxSincTarefas() {
            return stringField("dataProxSincTarefas");
        }

        /**
         * Shared preference: timeStampTarefas.
         * <p>
         * Default value: new Delegate_(Long.class, 0)
         */
        public LongPrefEditorField<UserPrefs_ .UserPrefsEditor_> timeStampTarefas() {
            return longField("timeStampTarefas");
        }

        /**
         * Shared preference: dataUltimaSincMensagens.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataUltimaSincMensagens() {
            return stringField("dataUltimaSincMensagens");
        }

        /**
         * Shared preference: dataProxSincMensagens.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> dataProxSincMensagens() {
            return stringField("dataProxSincMensagens");
        }

        /**
         * Shared preference: timeStampMensagens.
         * <p>
         * Default value: new Delegate_(Long.class, 0)
         */
        public LongPrefEditorField<UserPrefs_ .UserPrefsEditor_> timeStampMensagens() {
            return longField("timeStampMensagens");
        }

        /**
         * Shared preference: quantidade de registros para calcular km percorrido.
         * <p>
         * Default value: new Delegate_(Long.class, 0L)
         */
        public LongPrefEditorField<UserPrefs_ .UserPrefsEditor_> quantidadeRegistrosColeta() {
            return longField("quantidadeRegistrosColeta");
        }

        /**
         * Shared preference: tempo de atualização do mapa.
         * <p>
         * Default value: new Delegate_(Integer.class, 5)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> tempoAtualizacaoMapa() {
            return intField("tempoAtualizacaoMapa");
        }

        /**
         * Shared preference: distancia entre duas coletas geradas pelo app.
         * <p>
         * Default value: new Delegate_(Float.class, 100f)
         */
        public FloatPrefEditorField<UserPrefs_ .UserPrefsEditor_> distanciaMinimaColeta() {
            return floatField("distanciaMinimaColeta");
        }

        /**
         * Shared preference: Menor diferença de precisão que deve se coletada.
         * <p>
         * Default value: new Delegate_(Float.class, 200f)
         */
        public FloatPrefEditorField<UserPrefs_ .UserPrefsEditor_> minimaDiferencaPrecisaoAceitavel() {
            return floatField("minimaDiferencaPrecisaoAceitavel");
        }

        /**
         * Shared preference: sincronizarEscala.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> sincronizarEscala() {
            return booleanField("sincronizarEscala");
        }

        /**
         * Shared preference: registrationId.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> registrationId() {
            return stringField("registrationId");
        }

        /**
         * Shared preference: registrationIdSent.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> registrationIdSent() {
            return booleanField("registrationIdSent");
        }

        /**
         * Shared preference: DistanciaMaximaPermitida.
         * <p>
         * Default value: new Delegate_(Integer.class, 0)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> distanciaMaximaPermitida() {
            return intField("distanciaMaximaPermitida");
        }

        /**
         * Shared preference: ignorarDistanciaMaximaPermitida.
         * <p>
         * Default value: new Delegate_(Boolean.class, true)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> ignorarDistanciaMaximaPermitida() {
            return booleanField("ignorarDistanciaMaximaPermitida");
        }

        /**
         * Shared preference: timeStampFormularios.
         * <p>
         * Default value: new Delegate_(Long.class, 0L)
         */
        public LongPrefEditorField<UserPrefs_ .UserPrefsEditor_> timeStampFormularios() {
            return longField("timeStampFormularios");
        }

        /**
         * Shared preference: timeStampDisplacements.
         * <p>
         * Default value: new Delegate_(Long.class, 0L)
         */
        public LongPrefEditorField<UserPrefs_ .UserPrefsEditor_> timeStampDisplacements() {
            return longField("timeStampDisplacements");
        }

        /**
         * Shared preference: lastGpsStatus.
         * <p>
         * Default value: 
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> lastGpsStatus() {
            return stringField("lastGpsStatus");
        }

        /**
         * Shared preference: lastVersionApp.
         * <p>
         * Default value: new Delegate_(String.class, "2.0.0")
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> lastVersionApp() {
            return stringField("lastVersionApp");
        }

        /**
         * Shared preference: hasLocationModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, true)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasLocationModule() {
            return booleanField("hasLocationModule");
        }

        /**
         * Shared preference: hasMessageModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, true)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasMessageModule() {
            return booleanField("hasMessageModule");
        }

        /**
         * Shared preference: hasTaskModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasTaskModule() {
            return booleanField("hasTaskModule");
        }

        /**
         * Shared preference: hasFormModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasFormModule() {
            return booleanField("hasFormModule");
        }

        /**
         * Shared preference: hasDisplacementModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasDisplacementModule() {
            return booleanField("hasDisplacementModule");
        }

        /**
         * Shared preference: hasWorktimeModule.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasWorktimeModule() {
            return booleanField("hasWorktimeModule");
        }

        /**
         * Shared preference: allowAccessAppOnWorktimeOut.
         * <p>
         * Default value: new Delegate_(Boolean.class, true)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> allowAccessAppOnWorktimeOut() {
            return booleanField("allowAccessAppOnWorktimeOut");
        }

        /**
         * Shared preference: urlServidor.
         * <p>
         * Default value: new Delegate_(String.class, "https://mobile.fieldteam.example")
         */
        public StringPrefEditorField<UserPrefs_ .UserPrefsEditor_> urlServidor() {
            return stringField("urlServidor");
        }

        /**
         * Shared preference: lastLatitude.
         * <p>
         * Default value: new Delegate_(Float.class, 0)
         */
        public FloatPrefEditorField<UserPrefs_ .UserPrefsEditor_> lastLatitude() {
            return floatField("lastLatitude");
        }

        /**
         * Shared preference: lastLongitude.
         * <p>
         * Default value: new Delegate_(Float.class, 0)
         */
        public FloatPrefEditorField<UserPrefs_ .UserPrefsEditor_> lastLongitude() {
            return floatField("lastLongitude");
        }

        /**
         * Shared preference: kilometerPrice.
         * <p>
         * Default value: new Delegate_(Float.class, 0.5)
         */
        public FloatPrefEditorField<UserPrefs_ .UserPrefsEditor_> kilometerPrice() {
            return floatField("kilometerPrice");
        }

        /**
         * Shared preference: hasHighPrecision.
         * <p>
         * Default value: new Delegate_(Boolean.class, false)
         */
        public BooleanPrefEditorField<UserPrefs_ .UserPrefsEditor_> hasHighPrecision() {
            return booleanField("hasHighPrecision");
        }

        /**
         * Shared preference: highPrecisionValue.
         * <p>
         * Default value: new Delegate_(Integer.class, 5)
         */
        public IntPrefEditorField<UserPrefs_ .UserPrefsEditor_> highPrecisionValue() {
            return intField("highPrecisionValue");
        }

    }

}
