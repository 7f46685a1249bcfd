/*
 * Shows a repeatable group of subform entries as a column of SubFormComponent rows inside
 * llFormFields, one row per subFormNumber. Submissions handed to setResponse are kept as one flat
 * list and grouped by FormComponentId into a map. build() works out the row count from the highest
 * subFormNumber and gives each row the submissions carrying its index. A row calls makeAction,
 * which records that row and its submissions and sends an intent for SubFormActivity_ through the
 * controller; onActionResult swaps in the returned submissions, renumbers them to the row's
 * position, rebuilds and asks the controller to refresh. getResponse collects every row's
 * submissions again, stamping each with the parent id and row position.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.SubFormActivity_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_subform_controller)
public class SubFormComponentController extends FormComponent {

	@ViewById
	protected TextView tvTitle;

	@ViewById
	protected TextView tvRequired;

	@ViewById
	protected TextView tvError;

	@ViewById
	protected LinearLayout llFormFields;

	/**
	 * Flat list of the submissions from all rows; setResponse and getResponse replace it and add
	 * appends to it.
	 */
	private ArrayList<SubmissionDTO> responses;
	/**
	 * Rows in display order; a row's position in this list is the subFormNumber written onto its
	 * submissions.
	 */
	private List<SubFormComponent> subFormComponents;

	/**
	 * Submissions agrupadas pelo id do componente
	 */
	private Map<String, List<SubmissionDTO>> submissionsByComponent;

	/**
	 * Submissions the row had when makeAction ran; onActionResult removes them before adding the
	 * new ones.
	 */
	private ArrayList<SubmissionDTO> agentResponses;

	/**
	 * Row that started the last action; a second makeAction before a result arrives overwrites it.
	 */
	private SubFormComponent agent;

	public SubFormComponentController(Context context, IFormController controller, FormComponentDTO component) {
		super(context, controller, component);

		submissionsByComponent = new HashMap<String, List<SubmissionDTO>>();
		responses = new ArrayList<SubmissionDTO>();
		subFormComponents = new ArrayList<SubFormComponent>();
	}

	@Override
	public View build() {
		setGeneralSettings();

		buildSubForms();

		// Rows are recreated on every build, so old views are cleared first or rebuilds would
		// stack duplicates.
		llFormFields.removeAllViews();
		for (SubFormComponent sub : subFormComponents) {
			llFormFields.addView(sub);
		}

		return this;
	}

	private void buildSubForms() {

		// Example: subFormNumbers 0 and 2 give 3; with MaxOccurs 5 one empty row is added for a
		// new entry (4 rows), with MaxOccurs 3 or no MaxOccurs it stays 3; no submissions at all
		// gives one empty row.
		int numResponses = getNumberOfResponses();
		int responsesQty = 0;
		if (numResponses > 0) {
			responsesQty = numResponses;
			if (hasMaxOccurs() && numResponses < component.MaxOccurs) {
				responsesQty++;
			}
		} else { // Deverá ter mais algum sub form para ser inserido
			responsesQty = 1;
		}

		// Inicializa a listagem de subforms (Submissions)
		subFormComponents = new ArrayList<SubFormComponent>(responsesQty);
		for (int index = 0; index < responsesQty; index++) {
			subFormComponents.add(addSubForm(index));
		}
	}

	private SubFormComponent addSubForm(int index) {
		SubFormComponent sub = SubFormComponent_.build(getContext(), this);
		// Responses must be set before sub.build() so the row is built with them; an index with no
		// submissions gets an empty array.
		sub.setResponse(getSubmissionBySubForm(index));
		sub.build();
		return sub;
	}

	@Override
	public boolean validate() {

		// Counts rows spanned (highest subFormNumber plus one), not submissions: with MinOccurs 2
		// and every submission on row 0, the count is 1 and the error is shown.
		if (hasMinOccurs() && getNumberOfResponses() < component.MinOccurs) {
			String text = getContext().getResources().getQuantityString(R.plurals.response, component.MinOccurs,
							component.MinOccurs);

			setError(getContext().getString(R.string.msg_field_min_required, text));
			return false;
		}
		return true;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public String getValue() {
		// Esse método não é usado em subform
		return null;
	}

	@Override
	public void setResponse(SubmissionDTO... response) {
		// A null array keeps the current state; an empty array clears both the list and the map.
		if (response == null) {
			return;
		}

		responses = new ArrayList<SubmissionDTO>(Arrays.asList(response));

		refreshMap(convertToArray(responses));
	}

	@Override
	public void setResponse(SubmissionDTO response) {
		// Esse método não é usado em subform
	}

	/**
	 * Organiza o map de Submissions
	 */
	private void refreshMap(SubmissionDTO... response) {
		// The map is rebuilt from scratch so entries of removed submissions do not linger.
		submissionsByComponent = new HashMap<String, List<SubmissionDTO>>();
		if (!hasResponse(response)) {
			return;
		}

		for (SubmissionDTO subDTO : response) {
			String fkComponent = subDTO.FormComponentId;

			List<SubmissionDTO> componentResponses;
			if (submissionsByComponent.containsKey(fkComponent)) {
				componentResponses = submissionsByComponent.get(fkComponent);
			} else {
				componentResponses = new ArrayList<SubmissionDTO>();
			}

			componentResponses.add(subDTO);
			submissionsByComponent.put(fkComponent, componentResponses);
		}
	}

	/**
	 * Pega as responses de um subform específico
	 * 
	 * @param subFormNumber
	 * @return Responses do subform
	 */
	private SubmissionDTO[] getSubmissionBySubForm(int subFormNumber) {
		List<SubmissionDTO> subResponses = new ArrayList<SubmissionDTO>();
		// Result order follows HashMap key order, not the order of the components.
		for (String key : submissionsByComponent.keySet()) {
			List<SubmissionDTO> responses = submissionsByComponent.get(key);
			if (responses != null) {
				for (int i = 0; i < responses.size(); i++) {
					SubmissionDTO subResponse = responses.get(i);
					if (subResponse.subFormNumber == subFormNumber) {
						subResponses.add(subResponse);
					}
				}
			}
		}
		return subResponses.toArray(new SubmissionDTO[subResponses.size()]);
	}

	@Override
	public List<SubmissionDTO> getResponse() {
		// Pegar as submissoes dos subforms e concatenar
		responses = new ArrayList<SubmissionDTO>();
		for (int i = 0; i < subFormComponents.size(); i++) {
			SubFormComponent subForm = subFormComponents.get(i);
			List<SubmissionDTO> subResponses = subForm.getResponse();

			if (hasResponse(subResponses)) {
				// Changes the row's own SubmissionDTO objects in place before they are added.
				updateSubmissions(subResponses, getComponentId(), i);
				responses.addAll(subResponses);
			}
		}
		return responses;
	}

	@Override
	protected TextView getError() {
		return tvError;
	}

	@Override
	protected TextView getTitle() {
		return tvTitle;
	}

	@Override
	protected TextView getRequired() {
		return tvRequired;
	}

	@Override
	public void onActionResult(SubmissionDTO... responses) {
		// Remove as respostas antigas
		if (agentResponses != null && agentResponses.size() > 0) {
			// Drops entries equal to the row's previous submissions so the returned set replaces
			// them instead of being added twice.
			this.responses.removeAll(agentResponses);
		}

		List<SubmissionDTO> responseList = Arrays.asList(responses);
		add(agent, responseList);

		isAgent = true;
		controller.refreshComponents();
	}

	public void makeAction(SubFormComponent agent, ArrayList<SubmissionDTO> response) {
		this.agent = agent;
		this.agentResponses = response;

		// The component and the row's current submissions travel to the activity as extras.
		Intent intent = new Intent(getContext(), SubFormActivity_.class);
		intent.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_SUB_FORM", component);
		intent.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_RESPONSE", response);

		controller.makeAction(component.Id, intent);
	}

	private boolean hasResponse(SubmissionDTO... response) {
		return response != null && response.length > 0;
	}

	private boolean hasResponse(List<SubmissionDTO> response) {
		return response != null && response.size() > 0;
	}

	private boolean hasMinOccurs() {
		return component.MinOccurs != null && component.MinOccurs > 0;
	}

	private boolean hasMaxOccurs() {
		return component.MaxOccurs != null && component.MaxOccurs > 0;
	}

	private void updateSubmissions(List<SubmissionDTO> responses, String componentId, int position) {
		// Every entry is overwritten with the parent id and the row position.
		for (SubmissionDTO response : responses) {
			response.FormComponentParent = componentId;
			response.subFormNumber = position;
		}
	}

	/**
	 * Adiciona um subform
	 */
	private void add(SubFormComponent agent, List<SubmissionDTO> responseList) {

		// The row's current position in the list becomes the subFormNumber of the returned
		// submissions.
		int index = subFormComponents.indexOf(agent);
		updateSubmissions(responseList, getComponentId(), index);

		responses.addAll(responseList);

		// The map must be current before build(), which reads it per row and reads the list to
		// count rows.
		refreshMap(convertToArray(responses));

		// Clears a min-occurs message left by an earlier validate.
		setError(null);

		build();
	}

	public void remove(SubFormComponent subForm) {
		subFormComponents.remove(subForm);

		// getResponse renumbers the remaining rows by their new positions, so removing row 1 of 3
		// moves the old row 2 to 1.
		List<SubmissionDTO> responseList = getResponse();
		refreshMap(convertToArray(responseList));

		build();

		isAgent = true;
		controller.refreshComponents();
	}

	private SubmissionDTO[] convertToArray(List<SubmissionDTO> responseList) {
		return responseList.toArray(new SubmissionDTO[responseList.size()]);
	}

	private int getNumberOfResponses() {
		int numResponses = 0;
		// Example: subFormNumbers {0, 0, 1} give 2; an empty or null list gives 0.
		if (responses != null && !responses.isEmpty()) {
			for (SubmissionDTO r : responses) {
				if (r.subFormNumber > numResponses) {
					numResponses = r.subFormNumber;
				}
			}
			numResponses = numResponses + 1;
		}
		return numResponses;
	}

	public String getPlaceholder() {
		// Falls back to a default text when the component defines no placeholder.
		if (TextUtils.isEmpty(component.Placeholder)) {
			return getContext().getString(R.string.msg_subform_add_response);
		} else {
			return component.Placeholder;
		}
	}

	@Override
	public String getComponentTitle() {
		return tvTitle.getText().toString();
	}

	@Override
	public void refresh() {

	}

}
