/*
 * Expense record stored by OrmLite. Its receipt image is either a stored reference or a local
 * scheme and path pair, and getImage picks whichever is present.
 */
package br.com.elnevio.vivo.models.data;

import android.text.TextUtils;

import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class DespesaDTO implements Serializable {

    @DatabaseField(id = true)
    public long Id;
    @DatabaseField
    public String Descricao;
    @DatabaseField
    public double ValorDespesa;
    @DatabaseField
    public String ImgComprovante;
    /**
     * New expenses start as ENVIO_PENDENTE. The value is stored by ordinal, so the order of the
     * StatusEnvio constants must stay fixed.
     */
    @Expose(serialize = false)
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.StatusEnvio StatusEnvio_2 = Enums.StatusEnvio.ENVIO_PENDENTE;
    @Expose(serialize = false)
    @DatabaseField
    public long parentId;
    @Expose(serialize = false)
    @DatabaseField
    public String Scheme;
    @Expose(serialize = false)
    @DatabaseField
    public String Path;

    /**
     * Returns ImgComprovante when non-empty, otherwise Scheme + ":" + Path when both are non-empty
     * (null and "" count as empty), otherwise null.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(ImgComprovante)) {
            return ImgComprovante;
        } else if (!TextUtils.isEmpty(Scheme) && !TextUtils.isEmpty(Path)) {
            return Scheme + ":" + Path;
        }

        return null;
    }
}
