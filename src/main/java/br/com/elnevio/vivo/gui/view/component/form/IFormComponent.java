/*
 * Contract each form field implements so a controller can build its view, validate and refresh it,
 * and move SubmissionDTO answers and plain string values in and out. setResponse takes either one
 * answer or several.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.view.View;

import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.utils.Enums;

import java.util.List;

public interface IFormComponent {
    View build();
    boolean validate();
    void refresh();
    void setResponse(SubmissionDTO response);
    void setResponse(SubmissionDTO... response);
    List<SubmissionDTO> getResponse();
    void onActionResult(SubmissionDTO... response);
    Enums.TypeField getType();
    String getComponentId();
    String getComponentTitle();
    String getIdentifier();
    String getValue();
    void setValue(String value);
}
