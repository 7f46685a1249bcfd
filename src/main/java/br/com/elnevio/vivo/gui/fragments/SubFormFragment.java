package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.view.component.form.DateComponent_;
import br.com.elnevio.vivo.gui.view.component.form.DrawerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.EditTextComponent_;
import br.com.elnevio.vivo.gui.view.component.form.FormComponent;
import br.com.elnevio.vivo.gui.view.component.form.IFormComponent;
import br.com.elnevio.vivo.gui.view.component.form.IFormController;
import br.com.elnevio.vivo.gui.view.component.form.ImageControllerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.LocationComponent_;
import br.com.elnevio.vivo.gui.view.component.form.ScannerComponent_;
import br.com.elnevio.vivo.gui.view.component.form.SelectComponent_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.utils.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

//Fragment que conterá os componentes do subformulário a ser exibido
@EFragment(R.layout.frag_form_render)
public class SubFormFragment extends Fragment implements IFormController {

    /**
     * These three views are bound by SubFormFragment_ just before init() runs, and are set back to
     * null in onDestroyView.
     */
    @ViewById
    protected ScrollView svFields;

    @ViewById
    protected TextView tvFormTitle;

    @ViewById
    protected LinearLayout llFormFields;

    //Formulário a ser renderizado
    public FormDTO formToRender;
    //Lista com os Ids de request de onActivityResult de aplicações externas, e com os ids dos componentes que chamaram os intents
    private Map<Integer, String> requests;
    /**
     * Set to true by refreshComponents() and back to false at the end of init(). hasChanged()
     * reports it.
     */
    private boolean hasChanged;
    //Lista com os componentes gerados
    public List<IFormComponent> formComponents;
    //Array de respostas a serem exibidas
    public ArrayList<SubmissionDTO> responses;
    //Subformulário a ser renderizado
    public FormComponentDTO subForm;
    //Activity utilizada para construir os componentes
    private BaseActivity activity;

    //Função que inicializa a tela, será chamada sempre que um novo subformulario for renderizado
    @AfterViews
    public void init() {

        //Inicializar variáveis internas
        requests = new HashMap<>();

        //Pegar os objetos do subformulario
        subForm = (FormComponentDTO)getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_SUB_FORM");
        // A missing extra leaves responses null. hasResponses() treats that the same as an empty
        // list.
        responses = (ArrayList<SubmissionDTO>)getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_RESPONSE");

        //Atualiza o subformulario, pegando os componentes filhos
        updateSubForm(subForm);

        //Monta o formulário de acordo com o subformulário passado para ser renderizado
        formToRender = new FormDTO(); //Instancia o formulário

        //Verificar Título do subformulário
        if (subForm != null && subForm.Title != null)
            formToRender.Title = subForm.Title;

        //Se todos os componentes foram caregados, atribuí-los ao formulário
        if (subForm != null && subForm.Children != null)
            formToRender.Children = subForm.Children;

        //Montar a tela
        buildComponents(formToRender);

        //Rolar a tela para o primeiro componente
        svFields.smoothScrollTo(0, 0);

        //Definir que o formulário não houve mudanças
        hasChanged = false;

    }

    //Atualiza o subformulario inserindo seus componentes
    private void updateSubForm(FormComponentDTO form) {
        // db starts as null so the finally block closes it only when getInstance returned a
        // connection.
        FormularioDBConnection db = null;
        try {
            db = FormularioDBConnection.getInstance(getActivity()); //Instancia a base de dados
            // This replaces any Children the DTO already held. If the lookup throws, the earlier
            // Children stay and init() renders those.
            form.Children = db.getChildrenBySubForm(form.Id); //Define os componentes filhos deste subformulário!
        } catch (Exception e) {
            // Errors are only printed. A null form also ends here, because reading form.Id throws
            // inside the try.
            e.printStackTrace();
        } finally {
            if(db != null)
                db.close();
        }
    }

    /**
     * Each call starts a new formComponents list but appends views to llFormFields without
     * removing any already there.
     */
    @Override
    public void buildComponents(FormDTO form) {

        //Construir os componentes do formulário
        //Inicializar a lista de componentes
        formComponents = new ArrayList<>();

        //Adicionar o título
        //Verificar se o formulário tem um título, e adicionar
        if (form != null && !TextUtils.isEmpty(form.Title)) {
            // The title is shown only for a non-empty Title. A null form or a blank title hides
            // it.
            tvFormTitle.setText(form.Title);
            tvFormTitle.setVisibility(View.VISIBLE);
        }
        //Senão esconder o título
        else tvFormTitle.setVisibility(View.GONE);

        //Loop pelos componentes
        if (form != null && form.Children != null) {

            //Iteração pelos filhos
            for (FormComponentDTO formComponentDTO : form.Children) {
                //Coletar o componente em sua classe concreta, carregar respostas!
                IFormComponent formComponent = getComponent(formComponentDTO);

                //Tipos sem componente associado são ignorados
                if (formComponent != null) {
                    //Carregar as respostas!
                    if (hasResponses()) {
                        //Buscar resposta associada a este componente!
                        SubmissionDTO resp = getResponse(formComponent);
                        //relacionar a resposta ao componente!
                        formComponent.setResponse(resp);
                    }

                    //Coletar layout ! Inflar determinado componente
                    View fragment = formComponent.build();

                    //Adicionar a view do componente ao layout!
                    llFormFields.addView(fragment);

                    //Adicionar componente à lista de componentes
                    formComponents.add(formComponent);
                }
            }
        }
    }

    //Atualiza componentes, após uma alteração de resposta, não é necessário previamente
    @Override
    public void refreshComponents() {
        // Every component is refreshed, and the form is marked changed even if no answer actually
        // differs.
        for (IFormComponent formComponent : formComponents)
            formComponent.refresh();

        //Definir que o formulário teve mudanças
        hasChanged = true;
    }

    @Override
    //Verifica se todos os componentes foram validados
    public boolean validateResponses() {
        // Uses &= instead of && so validate() still runs on every component after one fails. For
        // example, false & true still calls the second validate().
        boolean isValid = true;
        for (IFormComponent formComponent : formComponents)
            isValid &= formComponent.validate();
        return isValid;
    }

    @Override
    //Retorna um componente de acordo com seu componentId
    public IFormComponent getComponentById(String componentId) {
        IFormComponent ret = null;

        // Returns the first component whose id matches. Returns null when nothing matches or the
        // list is empty.
        for (IFormComponent formComponent : formComponents) {
            if (formComponent.getComponentId().equals(componentId))
                return formComponent;
        }
        return ret;
    }

    @Override
    //Captura e retorna todas as respostas (se houver) de todos os componentes
    public SubmissionFormDTO getResponses() {
        //Lista de respostas, será retornado ao fim do método
        List<SubmissionDTO> responseList = new ArrayList<>();

        //Para cada componente, buscar e inserir respostas (se houver) na lista de respostas
        for (IFormComponent formComponent : formComponents) {
            // A component may return several answers, or null. A null adds nothing.
            List<SubmissionDTO> componentResponses = formComponent.getResponse();

            if (componentResponses != null)
                responseList.addAll(componentResponses);
        }

        //criar classe DTO contendo lista de respostas
        SubmissionFormDTO submissionFormDTO = new SubmissionFormDTO();
        // Submissions is an empty list, never null, when no component answered.
        submissionFormDTO.Submissions = responseList;

        //Retornar
        return submissionFormDTO;

    }

    //Responsável por trabalhar com intents entre componentes e outros aplicativos
    @Override
    public void makeAction(String componentId, Intent i) {
        // Request codes are 1-based and come from the number of pending entries at call time. For
        // example, with two requests pending the next code is 3.
        int requestId = requests.size() + 1;
        requests.put(requestId, componentId);
        // Calling the fragment's own startActivityForResult sends the result back to this
        // fragment's onActivityResult.
        startActivityForResult(i, requestId);
    }

    //interceptor de requisição de intent, semelhante aos Listeners de controles
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here and keep their entry in requests.
        if (resultCode != Activity.RESULT_OK)
            return;

        //Carregar a resposta para o componente em questão
        IFormComponent component = getComponentById(requests.remove(requestCode));
        if (component == null)
            return;
        // The returning intent must carry the answer under this exact key.
        SubmissionDTO response = (SubmissionDTO)data.getSerializableExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE");
        component.onActionResult(response);

        //Atualizar componentes do formulário após uma alteração!
        refreshComponents();
    }

    //Verifica se há respostas neste subformulário
    private boolean hasResponses() {
        // Null and empty both count as having no responses.
        return responses != null && responses.size() > 0;
    }

    //Retorna a resposta contida em um array de repostas de determinado subfomrulário
    private SubmissionDTO getResponse(IFormComponent formComponent) {
        // Returns the first response whose FormComponentId matches the component. Returns null
        // when none does.
        SubmissionDTO ret = null;

        //Para cada resposta no array de respostas
        for (SubmissionDTO response : responses) {
            //Verifica se a resposta é do componente em questão
            if (response.FormComponentId.equals(formComponent.getComponentId()))
                return response;
        }

        return ret;
    }

    //Retorna um componente de acordo com formComponentDTO
    public IFormComponent getComponent(FormComponentDTO formComponentDTO) {
        //Variável de retorno
        FormComponent formComponent;

        // Several types share one component class, and the same DTO is passed to its builder for
        // each of them: FREE_TEXT/NUMBER, SIMPLE_SELECT/MULTIPLE_SELECT, SIGNATURE/SKETCH.
        switch (formComponentDTO.Type) {
            case FREE_TEXT:
                formComponent = EditTextComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case NUMBER:
                formComponent = EditTextComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case SIMPLE_SELECT:
                formComponent = SelectComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case MULTIPLE_SELECT:
                formComponent = SelectComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case DATETIME:
                formComponent = DateComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case IMAGE:
                formComponent = ImageControllerComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case SIGNATURE:
                formComponent = DrawerComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case SKETCH:
                formComponent = DrawerComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case QRCODE:
                formComponent = ScannerComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            case LOCATION:
                formComponent = LocationComponent_.build(getBaseActivity(), this, formComponentDTO);
                break;
            // Any type not listed gives null, and buildComponents skips it.
            default:
                formComponent = null;
                break;
        }

        return formComponent;
    }

    //Verifica se houve mudanças no formulário
    @Override
    public boolean hasChanged() {
        return hasChanged;
    }

    //Busca a instância referente a activity atual
    private BaseActivity getBaseActivity() {
        // The activity is cached on first use and kept for the life of the fragment instance.
        if(activity == null)
            activity = (BaseActivity) getActivity();
        return activity;
    }

    /**
     * The status depends only on whether responses were passed in, not on hasChanged.
     */
    @Override
    public Enums.StatusFormResponse getFormStatus() {
        //Se houver repostas, o formulário está como rascunho, senão, encontra-se como None
        return hasResponses()? Enums.StatusFormResponse.DRAFT : Enums.StatusFormResponse.NONE;
    }
}
