/*
 * Contract for the owner of a form's fields. It builds them from a FormDTO, validates and collects
 * their answers, finds one by id, and runs an Intent on a field's behalf. PARAM_RESPONSE is a
 * shared extra key.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Intent;

import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.utils.Enums;

public interface IFormController {

    String PARAM_RESPONSE = "br.com.elnevio.form.IFormComponent.PARAM_RESPONSE";

    void buildComponents(FormDTO form);
    boolean validateResponses();
    void refreshComponents();
    SubmissionFormDTO getResponses();
    boolean hasChanged();
    IFormComponent getComponentById(String id);
    void makeAction(String componentId, Intent intent);
    Enums.StatusFormResponse getFormStatus();
}
