/*
 * Renders a dynamic form inside a fragment. During view setup it reads a form definition or a
 * saved response from the host activity's intent, reloads the children and submissions from the
 * local database, and turns each child definition into a component view appended to the field
 * list. Initial answers that start with "$." are filled from the task passed as a fragment
 * argument. Number fields whose value starts with "=" are evaluated as formulas and recomputed
 * when a referenced field changes. Components call back through IFormController to launch
 * activities, and results are routed back by request code; getResponses gathers every answer into
 * one submission form.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.GPSBaseActivity;
import br.com.elnevio.vivo.gui.view.component.form.DateComponent_;
import br.com.elnevio.vivo.gui.view.component.form.DrawerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.EditTextComponent;
import br.com.elnevio.vivo.gui.view.component.form.EditTextComponent_;
import br.com.elnevio.vivo.gui.view.component.form.FormComponent;
import br.com.elnevio.vivo.gui.view.component.form.IFormComponent;
import br.com.elnevio.vivo.gui.view.component.form.IFormController;
import br.com.elnevio.vivo.gui.view.component.form.ImageControllerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.LocationComponent_;
import br.com.elnevio.vivo.gui.view.component.form.ScannerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.SelectComponent_;
import br.com.elnevio.vivo.gui.view.component.form.SubFormComponentController_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaMetaDadoDTO;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.udojava.evalex.Expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Views and arguments are injected by FormRenderFragment_, so that subclass is the one to
 * instantiate; init only runs after the injection.
 */
@EFragment(R.layout.frag_form_render)
public class FormRenderFragment extends Fragment implements IFormController {

	/**
	 * When true, makeAction passes the tasks theme and status bar color to every activity it
	 * launches.
	 */
	@FragmentArg("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FROM_TASK")
	protected boolean fromTasks;
	
	@ViewById
	protected LinearLayout llFormFields;
	@ViewById
	protected ScrollView svFields;
	/**
	 * Task whose fields and metadata replace "$." initial answers and "$.outros." formula terms;
	 * it may be null.
	 */
	@FragmentArg("Tarefa")
	protected TarefaDTO tarefaDTO;
	
	@ViewById
	protected TextView tvFormTitle;
	@ViewById
	protected TextView tvFormDeprecated;
	
	/**
	 * Maps each request code given to startActivityForResult to the component id that asked for
	 * it, so onActivityResult can route the result back; an entry is removed only when a RESULT_OK
	 * result arrives.
	 */
	private Map<Integer, String> requests;
	
	/**
	 * Components in form order; filled by buildComponents and searched by id, identifier and type
	 * by the other methods.
	 */
	public List<IFormComponent> formComponents;
	
	/**
	 * Set by refreshComponents and reset to false at the end of init, so formula results computed
	 * while building do not count as user changes.
	 */
	private boolean hasChanged;
	public SubmissionFormDTO formResponse;
	/**
	 * True when editing a saved response; it decides whether stored answers are loaded and what
	 * getFormStatus reports.
	 */
	public boolean isResponse;
	public FormDTO formToRender;
	
	private BaseActivity activity;
	
	@AfterViews
	public void init(){
		this.requests = new HashMap<Integer, String>();
		FormDTO formToRender = (FormDTO) getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FORM");
		
		this.formResponse = (SubmissionFormDTO) getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_RESPONSE");
		
		this.isResponse = this.formResponse != null;		
		
		if (isResponse) {
			updateFormResponse(formResponse);
			this.formToRender = formResponse.form;

		} else {
			this.formToRender = formToRender;
		}
		
		updateForm(this.formToRender);
		
		buildComponents(this.formToRender);
		
		// Scrolls back to the top after all field views have been added.
		svFields.smoothScrollTo(0, 0);
		
		// Reset here because setCamposCalculados may already have set the flag through
		// refreshComponents.
		this.hasChanged = false;
	}
	
	/**
	 * Replaces the response's submissions with those stored for it. On any error the previous list
	 * stays and only the stack trace is printed; the connection is closed in every case.
	 */
	private void updateFormResponse(SubmissionFormDTO formResponse){
		FormularioDBConnection db = null;
		try {
			db = FormularioDBConnection.getInstance(getActivity());
			formResponse.Submissions = db.getSubmissionsByForm(formResponse);
		} catch (Exception e) {
			e.printStackTrace();
			// FALHA SILENCIOSA.
		}finally {
			if(db != null) db.close();
		}
	}
	
	/**
	 * Same pattern for the form's child definitions: on failure the old Children list is kept.
	 */
	private void updateForm(FormDTO form){
		FormularioDBConnection db = null;
		try {
			db = FormularioDBConnection.getInstance(getActivity());
			form.Children = db.getChildrenByForm(form);
		} catch (Exception e) {
			e.printStackTrace();
			// FALHA SILENCIOSA.
		}finally {
			if(db != null) db.close();
		}
	}
	
	/**
	 * NUMBER and FREE_TEXT share the text-input component, SIGNATURE and SKETCH the drawing one.
	 * Any other type returns null, and buildComponents then skips that field.
	 */
	public IFormComponent getComponent(FormComponentDTO component){
		
		FormComponent newComponent = null;
		
		switch(component.Type){
			case NUMBER:
			case FREE_TEXT:
				newComponent = EditTextComponent_.build(getBaseActivity(), this, component);			
				break;			
			case SIMPLE_SELECT:
			case MULTIPLE_SELECT:
				newComponent = SelectComponent_.build(getBaseActivity(), this, component);			
				break;			
			case DATETIME:
				newComponent = DateComponent_.build(getBaseActivity(), this, component);
				break;		
			case IMAGE:
				newComponent = ImageControllerComponent_.build(getBaseActivity(), this, component);
				break;
			case SUBFORM:
				newComponent = SubFormComponentController_.build(getBaseActivity(), this, component);
				break;
			case SIGNATURE:
			case SKETCH:
				newComponent = DrawerComponent_.build(getBaseActivity(), this, component);		
				break;
			case QRCODE:
				newComponent = ScannerComponent_.build(getBaseActivity(), this, component);
				break;		
			case LOCATION:
				newComponent = LocationComponent_.build(getBaseActivity(), this, component);
				break;
		}
		
		return newComponent;
	}
	
	/**
	 * A subform collects every submission whose parent is this component, since it can hold many
	 * entries; any other field takes only the first whose FormComponentId matches. Returns an
	 * empty array when nothing matches. It needs formResponse to be set, so it is only called when
	 * isResponse is true.
	 */
	public SubmissionDTO[] getResponse(IFormComponent component){
		List<SubmissionDTO> response = new ArrayList<SubmissionDTO>();
		
		boolean isSubform = Enums.TypeField.SUBFORM.equals(component.getType());
		
		for(SubmissionDTO sDto : this.formResponse.Submissions){
			String fieldId = isSubform?sDto.FormComponentParent:sDto.FormComponentId;
			if(component.getComponentId().equals(fieldId)){				
				response.add(sDto);
				
				if(!isSubform) break;
			}
		}
		
		return response.toArray(new SubmissionDTO[response.size()]);
	}
	
	@Override
	public void buildComponents(FormDTO formToRender) {
		// The list is recreated on each call, but llFormFields is not cleared, so views are only
		// appended.
		this.formComponents = new ArrayList<IFormComponent>();
								
		// Any exception stops the rest of the build and is only logged; components already built
		// remain on screen.
		try{
			this.tvFormTitle.setText(formToRender.Title);
			this.tvFormDeprecated.setVisibility(formToRender.deprecated ? View.VISIBLE : View.GONE);
		
			for(FormComponentDTO component : formToRender.Children){
				
				// SE O COMPONENTE POSSUI UM INITIAL ANSWER, ALTERA O MESMO PARA O VALOR QUE FOI PASSADO NA TAREFA.
				if(component.InitialAnswer != null && !component.InitialAnswer.equals("")){
					if(component.InitialAnswer.startsWith("$.") && this.tarefaDTO != null){
						String answer = component.InitialAnswer.toLowerCase();
						
						if(answer.startsWith("$.outros.")){
							if(tarefaDTO.Metadados != null && tarefaDTO.Metadados.length > 0){
								String identifier = answer.replace("$.outros.", "");
								for (TarefaMetaDadoDTO tarefaMetaDto : tarefaDTO.Metadados) {
									if (tarefaMetaDto.Identifier != null && tarefaMetaDto.Identifier.equalsIgnoreCase(identifier)) {
										answer = tarefaMetaDto.Value;
										break;
									}
								}
								component.InitialAnswer = answer;
							}else{
								component.InitialAnswer = "";
							}
						}else{
							// For example, "$.Titulo" resolves to tarefaDTO.Titulo. An unknown key
							// keeps its lowercased text as the answer.
							if(answer.equals("$.titulo")){
								answer = tarefaDTO.Titulo;
							}else if(answer.equals("$.descricao")){
								answer = tarefaDTO.Descricao;
							}else if(answer.equals("$.email")){
								answer = tarefaDTO.Email;
							}else if(answer.equals("$.nomecliente")){
								answer = tarefaDTO.NomeCliente;
							}else if(answer.equals("$.site")){
								answer = tarefaDTO.Site;
							}else if(answer.equals("$.endereco")){
								answer = tarefaDTO.Endereco != null ? tarefaDTO.Endereco.toString() : "";
							}else if(answer.equals("$.dtagendamento")){
								answer = tarefaDTO.DtAgendamento;
							}else if(answer.equals("$.dtcadastro")){
								answer = tarefaDTO.DtCadastro;
							}else if(answer.equals("$.dtprazo")){
								answer = tarefaDTO.getPrazo();
							}else if(answer.equals("$.distancia")){
								answer = String.valueOf(tarefaDTO.getDistancia());
							}
							component.InitialAnswer = answer;
						}
					}else if(component.InitialAnswer.startsWith("$.")){
						component.InitialAnswer = "";
					}
				}
				
				IFormComponent newComponent = getComponent(component);
						
				if(newComponent != null){					
					// Stored answers are set before build() so the view is created already showing
					// them.
					if(isResponse){	
						newComponent.setResponse(this.getResponse(newComponent));					
					}
					
					this.llFormFields.addView(newComponent.build());
					formComponents.add(newComponent);
				}
				
			}
			
			// Formulas run only after all components exist, because they refer to other fields by
			// identifier.
			setCamposCalculados();
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e("FormRenderFragment", "Erro no formulario: " + e.getMessage());
		}
	}	
	
	@Override
	public void refreshComponents() {
		for (IFormComponent currentComp : formComponents) {
			currentComp.refresh();	
		}		
		
		this.hasChanged = true;
	}

	/**
	 * Before the "=" value is replaced by its result, the formula text is saved on the component
	 * as its expression so later recalculations can reuse it. The cast relies on getComponent
	 * building every NUMBER field as an EditTextComponent.
	 */
	private void setCamposCalculados(){
		boolean houveCalculos = false;
		
		for (IFormComponent currentComp : formComponents) {
			if (currentComp.getType() == Enums.TypeField.NUMBER && currentComp.getValue() != null) {
				if (currentComp.getValue().startsWith("=")) {
					houveCalculos = true;
					
					((EditTextComponent)currentComp).setExpressaoCampoCalculado(currentComp.getValue());
					
					calcularCampoCalculado(currentComp, currentComp.getValue());
				}
			}
		}
		
		if (houveCalculos) {
			refreshComponents();
		}

	}
	
	private void calcularCampoCalculado(final IFormComponent componentForm, String formula) {
		
		String[] partes = formula.replaceFirst("=", "").split("((?=[/*+-])|(?<=[/*+-]))");
		
		for(int i = 0; i < partes.length; i++){
			final String parteAtual = partes[i];
			if(parteAtual.startsWith("@")){
				String identifier = parteAtual.replace("@", "");
				for (IFormComponent outroComponent : formComponents) {
					if(outroComponent.getIdentifier() != null && outroComponent.getIdentifier().equalsIgnoreCase(identifier)){
						partes[i] = outroComponent.getValue();
						
						((EditTextComponent)outroComponent).setTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								
								((EditTextComponent)outroComponent).zerarErros();
								// Recalculates from the expression saved on the component, not
								// from the captured formula string.
								calcularCampoCalculado(componentForm, ((EditTextComponent)componentForm).getExpressaoCampoCalculado());
							}
						});
						break;
					}
				}
			}else if(parteAtual.startsWith("$.outros.")){
				if(this.tarefaDTO != null && this.tarefaDTO.Metadados != null && this.tarefaDTO.Metadados.length > 0){
					String identifier = parteAtual.replace("$.outros.", "");
					for (TarefaMetaDadoDTO tarefaMetaDto : tarefaDTO.Metadados) {
						if (tarefaMetaDto.Identifier != null && tarefaMetaDto.Identifier.equalsIgnoreCase(identifier)) {
							partes[i] = tarefaMetaDto.Value;
							break;
						}
					}
				}
			}
		}
		
		StringBuilder formulaParaCalcular = new StringBuilder();
		for(String parteFormula : partes){
			// An empty part, such as a referenced field with no text yet, clears the result
			// instead of evaluating.
			if(parteFormula.isEmpty()){
				componentForm.setValue("");
				return;
			}
			formulaParaCalcular.append(parteFormula);
		}
		String formulaCompleta = formulaParaCalcular.toString();
		
		try{
			// EvalEx evaluates the joined string, and the result is set as a plain decimal string
			// without exponent notation. Any parse or math error leaves the field empty.
			Expression expressao = new Expression(formulaCompleta);
			expressao.eval();
			componentForm.setValue(expressao.eval().toPlainString());
		}catch(Exception e){
			componentForm.setValue("");
			Log.e("GE", "Erro em calcularCampoCalculado(): " + e.getMessage());
		}
		
	}
	
	@Override
	public boolean validateResponses(){
		boolean isValid = true;
		for(IFormComponent component : this.formComponents){
			isValid &= component.validate();
			
			
			if (component.getIdentifier() == null || component.getIdentifier().equalsIgnoreCase("validalastfields")) {//NAO EH OBRIGATORIO
				continue;
			}
			
			if (component.getIdentifier().equalsIgnoreCase("Res")) {
				component.getValue().isEmpty();
				
				continue;
			}
			if (component.getIdentifier().equalsIgnoreCase("Com")) {
				component.getValue().isEmpty();
				
				continue;
			}
			if (component.getIdentifier().equalsIgnoreCase("Ind")) {
				component.getValue().isEmpty();
				
				continue;
			}
			if (component.getIdentifier().equalsIgnoreCase("Pub")) {
				component.getValue().isEmpty();
				
				continue;
			}
		}
		
		return isValid;
	}
	
	@Override
	public IFormComponent getComponentById(String componentId) {
		
		for(IFormComponent component : formComponents){
			if(component.getComponentId().equals(componentId))
				return component;
		}
		
		return null;
	}
	
	/**
	 * Caches the host activity; the host must be a BaseActivity or the cast throws
	 * ClassCastException.
	 */
	private BaseActivity getBaseActivity(){
		if(activity == null) activity = (BaseActivity) getActivity();
		return activity;
	}
	
	@Override
	public SubmissionFormDTO getResponses() {
		
		List<SubmissionDTO> response = new ArrayList<SubmissionDTO>();
		
		//GRAVA TODAS AS RESPOSTAS.
		for(IFormComponent component : this.formComponents){
			List<SubmissionDTO> componentResponse = component.getResponse();
			if(componentResponse == null || componentResponse.size() <= 0){
				
				//POR FIM, SE O CAMPO NAO PREENCHIDO OU FOI ZERADO, SETA COMO VAZIA SUA RESPOSTA.
				SubmissionDTO sDTO = new SubmissionDTO();
				sDTO.FormComponentId = component.getComponentId();
				sDTO.componentType = component.getType();
				sDTO.SubmissionValues = Arrays.asList(new SubmissionValueDTO("", ""));
				response.add(sDTO);
			}else{
				response.addAll(componentResponse);
			}			
		}
		
		SubmissionFormDTO formResponse;
		
		if(isResponse)
			formResponse = this.formResponse;
		else{
			formResponse = new SubmissionFormDTO();
			formResponse.FormId = this.formToRender.Id;
		}	
				
		formResponse.Guid = UUID.randomUUID().toString();
		formResponse.Coordinates = GPSBaseActivity.getMyLocation();
		formResponse.lastUpdate = VGEUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		formResponse.Submissions = response;
		
		return formResponse;
	}

	@Override
	public void makeAction(String compId, Intent intentSubForm) {
		int compIdRequestCode = this.requests.size() + 1;
		this.requests.put(compIdRequestCode, compId);
		
		if(this.fromTasks){
			intentSubForm.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_THEME", R.style.TarefasTheme);
			intentSubForm.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_STATUS_BAR_COLOR", ContextCompat.getColor(getContext(), R.color.cor_principal_dark));
		}
		
		startActivityForResult(intentSubForm, compIdRequestCode);	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode != Activity.RESULT_OK) return;
		
		String compId = this.requests.remove(requestCode);
		IFormComponent component = getComponentById(compId);				
		if(component == null) return;
		SubmissionDTO[] response = new SubmissionDTO[] {};
		
		boolean isSubForm = Enums.TypeField.SUBFORM.equals(component.getType());	
				
		if(isSubForm)		
			response = ((ArrayList<SubmissionDTO>) data.getSerializableExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE")).toArray(response);
		else
			response = new SubmissionDTO[]{ (SubmissionDTO) data.getSerializableExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE") };
		
		component.onActionResult(response);
		
		refreshComponents();
		
		getBaseActivity().hideKeyboard();
	}
	
	@Override
	public boolean hasChanged() {
		return this.hasChanged;
	}

	@Override
	public Enums.StatusFormResponse getFormStatus() {
		// A saved response reports DRAFT; a new form reports NONE.
		return isResponse ? Enums.StatusFormResponse.DRAFT : Enums.StatusFormResponse.NONE; 
	}
}
