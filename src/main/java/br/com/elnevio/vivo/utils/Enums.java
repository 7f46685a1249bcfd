/*
 * Groups the enums that map web service codes and app states to constants. Gson uses each
 * @SerializedName value to read and write a constant, so a JSON "3" becomes PrioridadeTarefa.ALTA,
 * while constants without that annotation are handled by their names. Several enums also carry a
 * numeric code plus Android resource ids for the label, color and icons shown for that state.
 */
package br.com.elnevio.vivo.utils;

import br.com.elnevio.vivo.R;

import com.google.gson.annotations.SerializedName;

public final class Enums
{
  /**
   * Task status as sent by the web service. codStatus does not always equal the serialized value:
   * FINALIZADA is read from "7" and NAO_FINALIZADA from "8", yet both carry codStatus 2 and the
   * same label, color and icons as EXECUTADA and NAO_EXECUTADA.
   */
  public enum StatusTarefa
  {   //status WS
      @SerializedName(value = "0")
      NONE(0, 0, 0, 0, 0, 0),
      @SerializedName(value = "1")
      ABERTA (1, R.string.tarefa_status_aberta, R.color.grey40, R.drawable.ico_mapa_tarefa_nova, R.drawable.ico_mapa_tarefa_nova_atraso, R.drawable.ico_status_nova),
      @SerializedName(value = "2")
      EXECUTADA (2, R.string.tarefa_status_executada, R.color.lime_green, R.drawable.ico_mapa_tarefa_executada_com_sucesso, R.drawable.ico_mapa_tarefa_executada_com_sucesso, R.drawable.ico_status_executada),
      @SerializedName(value = "2")
      NAO_EXECUTADA (2, R.string.tarefa_status_nao_executada, R.color.color_tarefa_nao_executada, R.drawable.ico_mapa_tarefa_executada_sem_sucesso, R.drawable.ico_mapa_tarefa_executada_sem_sucesso, R.drawable.ico_status_nao_executada),
      /**
       * CANCELADA reuses IMPEDIDA's color and status icon, so the two differ only in their map
       * icons.
       */
      @SerializedName(value = "3")
      CANCELADA (3, R.string.tarefa_status_cancelada, R.color.color_tarefa_impedida, R.drawable.ico_mapa_tarefa_cancelada, R.drawable.ico_mapa_tarefa_cancelada, R.drawable.ico_status_impedida),
      @SerializedName(value = "4")
      INICIADA (4, R.string.tarefa_status_iniciada, R.color.color_tarefa_em_execucao, R.drawable.ico_mapa_tarefa_em_execucao, R.drawable.ico_mapa_tarefa_em_execucao_atraso, R.drawable.ico_status_execucao),
      @SerializedName(value = "5")
      IMPEDIDA (5, R.string.tarefa_status_impedida, R.color.color_tarefa_impedida, R.drawable.ico_mapa_tarefa_impedida, R.drawable.ico_mapa_tarefa_impedida_atraso, R.drawable.ico_status_impedida),
      @SerializedName(value = "6")
      INTERROMPIDA(6, R.string.tarefa_status_interrompida, R.color.color_tarefa_interrompida, R.drawable.ico_mapa_tarefa_pausada, R.drawable.ico_mapa_tarefa_pausada_atraso, R.drawable.ico_status_interrompida),
      @SerializedName(value = "7")
      FINALIZADA (2, R.string.tarefa_status_executada, R.color.lime_green, R.drawable.ico_mapa_tarefa_executada_com_sucesso, R.drawable.ico_mapa_tarefa_executada_com_sucesso, R.drawable.ico_status_executada),
      @SerializedName(value = "8")
      NAO_FINALIZADA (2, R.string.tarefa_status_nao_executada, R.color.color_tarefa_nao_executada, R.drawable.ico_mapa_tarefa_executada_sem_sucesso, R.drawable.ico_mapa_tarefa_executada_sem_sucesso, R.drawable.ico_status_nao_executada);

    /**
     * This is the code the app works with, separate from the serialized JSON value.
     */
    public int codStatus;
    public int strResource;
    public int colorResource;
    public int imgResourceMapa;
    /**
     * An alternate map icon. It differs from imgResourceMapa only for ABERTA, INICIADA, IMPEDIDA
     * and INTERROMPIDA and equals it for every other constant.
     */
    public int imgResourceMapaAtraso;
    public int imgResourceStatus;

    StatusTarefa(int codStatus, int strResource, int colorResource, int imgResourceMapa, int imgResourceMapaAtraso, int imgResourceStatus) {
      this.codStatus = codStatus;
      this.strResource = strResource;
      this.colorResource = colorResource;
      this.imgResourceMapa = imgResourceMapa;
      this.imgResourceMapaAtraso = imgResourceMapaAtraso;
      this.colorResource = colorResource;
      this.imgResourceStatus = imgResourceStatus;
    }
  }

  /**
   * Priority codes 0 to 4 match both the serialized value and codStatus. BAIXA and NORMAL share
   * the same color, so only their labels tell them apart.
   */
  public enum PrioridadeTarefa
  {   //status WS
      @SerializedName(value = "0")
      NONE (0, 0, 0),
      @SerializedName(value = "1")
      BAIXA(1, R.string.tarefa_prioridade_baixa, R.color.warm_grey_two),
      @SerializedName(value = "2")
      NORMAL (2, R.string.tarefa_prioridade_media, R.color.warm_grey_two),
      @SerializedName(value = "3")
      ALTA (3, R.string.tarefa_prioridade_alta, R.color.color_tarefa_alta),
      @SerializedName(value = "4")
      URGENTE (4, R.string.tarefa_prioridade_urgente, R.color.color_tarefa_urgente);

    public int codStatus;
    public int nomeStatusResource;
    public int colorResource;

    PrioridadeTarefa(int codStatus, int nomeStatusResource, int colorResource) {
      this.codStatus = codStatus;
      this.nomeStatusResource = nomeStatusResource;
      this.colorResource = colorResource;
    }
  }
  
  public enum StatusEnvio
  {
    NAO_EDITADA,
    ENVIO_PENDENTE,
    ERRO_ENVIO,
    ENVIADA
  }
  
  public enum StatusLeituraMensagem
  {
    NAO_LIDA ,
    LIDA ,
    CONFIRMACAO_ENVIADA
  }

  /**
   * Field kinds of a form. The serialized names are the exact PascalCase strings, and an unmatched
   * string makes Gson's default enum adapter yield null rather than throw.
   */
  public enum TypeField
  {
    @SerializedName(value = "FreeText")
    FREE_TEXT,
    @SerializedName(value = "SimpleSelect")
    SIMPLE_SELECT,
    @SerializedName(value = "MultipleSelect")
    MULTIPLE_SELECT,
    @SerializedName(value = "DateTime")
    DATETIME,
    @SerializedName(value = "Number")
    NUMBER,
    @SerializedName(value = "Location")
    LOCATION,
    @SerializedName(value = "Image")
    IMAGE,
    @SerializedName(value = "Signature")
    SIGNATURE,
    @SerializedName(value = "Sketch")
    SKETCH,
    @SerializedName(value = "QrCode")
    QRCODE,
    @SerializedName(value = "SubForm")
    SUBFORM
  }

  public enum FormTextType
  {
    @SerializedName(value = "FreeText")
    FREE_TEXT,
    @SerializedName(value = "Email")
    EMAIL,
    @SerializedName(value = "Phone")
    PHONE,
    @SerializedName(value = "Password")
    PASSWORD,
    @SerializedName(value = "Cep")
    CEP,
    @SerializedName(value = "Cpf")
    CPF,
    @SerializedName(value = "Url")
    URL,
    @SerializedName(value = "Captalize")
    CAPTALIZE
  }

  public enum FormSelectType
  {
    @SerializedName(value = "Radio")
    RADIO,
    @SerializedName(value = "List")
    LIST,
    @SerializedName(value = "YesOrNo")
    YES_NO_QUESTION
  }

  public enum FormMultipleSelectType
  {
    @SerializedName(value = "Button")
    BUTTON,
    @SerializedName(value = "CheckBox")
    CHECKBOX
  }

  /**
   * Each type carries its date pattern and icon. The patterns use day/month/year order and a
   * 24-hour clock, and TIME keeps only hours and minutes.
   */
  public enum FormDateTimeType
  {
    @SerializedName(value = "DateTime")
    DATETIME("dd/MM/yyyy HH:mm", R.drawable.ico_datetime),
    @SerializedName(value = "Date")
    DATE("dd/MM/yyyy", R.drawable.ico_date),
    @SerializedName(value = "Time")
    TIME("HH:mm", R.drawable.ico_time);

    public String pattern;
    public int resImage;
    FormDateTimeType(String pattern, int resImage)
    {
      this.pattern = pattern;
      this.resImage = resImage;
    }
  }

  public enum FormNumberType
  {
    @SerializedName(value = "Integer")
    INTEGER,
    @SerializedName(value = "Decimal")
    DECIMAL
  }

  public enum FormImageType
  {
    @SerializedName(value = "Camera")
    CAMERA,
    @SerializedName(value = "Gallery")
    GALERY,
    @SerializedName(value = "Both")
    BOTH
  }

  public enum LogicalCondition
  {
    @SerializedName(value = "HasValue")
    HAS_VALUE,
    @SerializedName(value = "IsBlank")
    IS_BLANK,
    @SerializedName(value = "Equal")
    EQUAL,
    @SerializedName(value = "NotEqual")
    NOT_EQUAL,
    @SerializedName(value = "GreaterThan")
    GREATER_THAN,
    @SerializedName(value = "GreaterOrEqualThan")
    GREATER_OR_EQUAL_THAN,
    @SerializedName(value = "LessThan")
    LESS_THAN,
    @SerializedName(value = "LessOrEqualThan")
    LESS_OR_EQUAL_THAN
  }

  /**
   * Unlike the other form enums, these operators are serialized as numeric strings: "1" for AND
   * and "2" for OR.
   */
  public enum LogicalOperator
  {
    @SerializedName(value = "1")
    AND,
    @SerializedName(value = "2")
    OR
  }

  public enum Behavior
  {
    @SerializedName(value = "Never")
    NEVER,
    @SerializedName(value = "WhenOnly")
    WHEN_ONLY,
    @SerializedName(value = "Always")
    ALWAYS
  }

  public enum RuleType
  {
    REQUIRED,
    VISIBILITY,
    READ_ONLY,
    VALIDATION
  }

  /**
   * Form response states. NONE and ALL use -1 instead of resource ids to mark that they have no
   * label or color, and SENDING_IMAGES shares SENDING's label and color.
   */
  public enum StatusFormResponse
  {
    @SerializedName(value = "0")
    NONE(0, -1, -1),
    @SerializedName(value = "1")
    DRAFT(1, R.string.label_draft, R.color.black_70),
    @SerializedName(value = "2")
    NOT_SENT(2, R.string.label_not_sent, R.color.fulvous),
    @SerializedName(value = "3")
    SENDING(3, R.string.label_sending, R.color.blue_one),
    @SerializedName(value = "4")
    SENDING_IMAGES(4, R.string.label_sending, R.color.blue_one),
    @SerializedName(value = "5")
    SENT(5, R.string.label_sent, R.color.lime_green),
    @SerializedName(value = "6")
    ALL(6, -1, -1);

    public int codStatus;
    public int strResource;
    public int colorResource;

    StatusFormResponse(int codStatus, int strResource, int colorResource)
    {
      this.codStatus = codStatus;
      this.strResource = strResource;
      this.colorResource = colorResource;
    }
  }
 
  public enum ConfigCardType
  {
    GPS,
    BATTERY,
    WORK_PERIMETER,
    NETWORK,
    APP_VERSION,
    WORKTIME
  }
  
  /**
   * Codes start at 1 and no constant is mapped to "0", so a JSON "0" becomes null.
   */
  public enum DisplacementStatus
  {
      @SerializedName(value = "1")
      EXECUTING,
      @SerializedName(value = "2")
      FINISHED,
      @SerializedName(value = "3")
      CANCELED
  }
  
  /**
   * codStatus equals the serialized value for every constant, 1 to 4.
   */
  public enum PaymentStatus
  {
    @SerializedName(value = "1")
    REVIEW(1, R.string.label_review, R.color.yellow_one),
    @SerializedName(value = "2")
    APPROVED(2, R.string.label_approved, R.color.cyan),
    @SerializedName(value = "3")
    PAID(3, R.string.label_paid, R.color.dollar_bill),
    @SerializedName(value = "4")
    CANCELLED(4, R.string.label_cancelled, R.color.lipstick);

    public int codStatus;
    public int nomeStatusResource;
    public int colorResource;

    PaymentStatus(int codStatus, int nomeStatusResource, int colorResource)
    {
      this.codStatus = codStatus;
      this.nomeStatusResource = nomeStatusResource;
      this.colorResource = colorResource;
    }
  }
  
  /**
   * Module ids are fixed numbers starting at 1 and do not depend on ordinal, so reordering the
   * constants keeps the ids stable.
   */
  public enum Modules
  {
    LOCATION(1),
    TASKS(2),
    MESSAGES(3),
    FORMS(4),
    DISPLACEMENT(5),
    WORKTIME(6);
    
    public int id;
    
    Modules(int id)
    {
      this.id = id;
    }
  }
  
  public enum GpsStatus
  {
    ENABLED,//Gps Habilitado
    LOW_ACCURACY,
    DISBALED,//Gps Desabilitado
    FIXING, //inicializando gps
    BLOCKED
  }
  
  /**
   * Inside Enums this name hides java.util.Calendar, so code here, or code that imports
   * Enums.Calendar, must fully qualify the JDK class.
   */
  public enum Calendar
  {
    BEFORE_YESTERDAY,
    YESTERDAY,
    TODAY,
    TOMORROW,
    AFTER_TOMORROW
  }
}
