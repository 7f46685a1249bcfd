/*
 * Keeps a local SQLite store of form definitions and of filled-in responses, reached through
 * ORMLite DAOs and shared as one process-wide instance. A form is saved as a tree, written
 * top-down so each child row can point to a row that already exists: the form, its category,
 * nested components, each component's rule config with its typed rules and validation, and the
 * options of select components. Reads rebuild that tree one level at a time, querying each table
 * by the parent's id. Responses form a second tree of submission form, submissions and submission
 * values, and deletes walk both trees removing children before parents. onUpgrade rebuilds the
 * schema and resets the stored forms timestamp.
 */
package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.models.data.CategoryDTO;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.OptionDTO;
import br.com.elnevio.vivo.models.data.RuleConfigDTO;
import br.com.elnevio.vivo.models.data.RuleDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.models.data.ValidationDTO;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Singleton connection; the constructor is private, so getInstance is the only way to obtain one.
 */
public class FormularioDBConnection extends ORMLiteDBConnection {

    /**
     * Passed to the base helper as the schema version; onUpgrade also passes it on as the target
     * in its second branch.
     */
    public static final int VERSION = 4;
    private static final String NAME = "formulario.db";
    private static FormularioDBConnection instance;
    /**
     * Static, so the handle stored by setDataBase is shared process-wide and not tied to one
     * object.
     */
    private static SQLiteDatabase _db;

    /**
     * Synchronized so two threads making the first call cannot build two instances. Only the
     * Context from the first call is used; later contexts are ignored once the instance exists.
     */
    public static synchronized FormularioDBConnection getInstance(Context context) {

        if (instance == null) {
            instance = new FormularioDBConnection(context);
        }

        return instance;
    }

    private FormularioDBConnection(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    protected SQLiteDatabase getDataBase() {
        return _db;
    }

    @Override
    protected void setDataBase(SQLiteDatabase db) {
        _db = db;
    }

    /**
     * Entity classes handed to the base connection; every DTO queried or saved in this class
     * appears here, ten in all.
     */
    @Override
    protected Class<?>[] getDataClasses() {
        return new Class<?>[]{
                OptionDTO.class,
                RuleDTO.class,
                RuleConfigDTO.class,
                FormComponentDTO.class,
                FormDTO.class,
                SubmissionValueDTO.class,
                SubmissionDTO.class,
                SubmissionFormDTO.class,
                ValidationDTO.class,
                CategoryDTO.class
        };
    }

   /**
    * Returns forms not flagged deprecated, each with its category attached, which costs one extra
    * category query per form.
    */
   @SuppressWarnings("unchecked")
    public List<FormDTO> getFormularios() throws Exception {
        Dao<FormDTO, ?> dao = getDataDao(FormDTO.class);

        PreparedQuery<FormDTO> pq = dao.queryBuilder().where()
                .eq("deprecated", false)
                .prepare();

        List<FormDTO> forms = dao.query(pq);

        if(forms != null  && forms.size() > 0) for (FormDTO dto: forms) {
            dto.Category =  getCategoryByForm(dto);
        }

        return forms;
    }

    /**
     * Matches forms whose Title contains name, so "Visit" matches "Site Visit". Only five columns
     * are selected, so every other field of the returned objects keeps its default value.
     */
    public List<FormDTO> getFormsByName(String name, boolean includeDeprecated) throws Exception {
        Dao<FormDTO, ?> dao = getDataDao(FormDTO.class);

        Where<FormDTO, ?> sql = dao.queryBuilder()
                                    .selectColumns("Id", "Title", "Description", "Version", "Active")
                                    .where()
                                    .like("Title", "%"+name+"%");

        // When deprecated forms are excluded, the condition is joined to the LIKE with AND.
        if(!includeDeprecated){
            sql.and().eq("deprecated", false);
        }

        List<FormDTO> forms = dao.query(sql.prepare());

        if(forms != null && forms.size() > 0) for (FormDTO dto: forms) {
            dto.Category = getCategoryByForm(dto);
        }

        return forms;
    }

    /**
     * saveFormCategory stores the form's Id in the category's parentId, so the lookup uses dto.Id.
     * Returns null when the form has no category.
     */
    private CategoryDTO getCategoryByForm(FormDTO dto) throws Exception {
        Dao<CategoryDTO, ?> dao = getDataDao(CategoryDTO.class);

        PreparedQuery<CategoryDTO> pq = dao.queryBuilder().where()
                .eq("parentId", dto.Id)
                .prepare();

        return dao.queryForFirst(pq);
    }

    /**
     * Passes true so submissions of deprecated forms are still found. The result is empty, never
     * null, when no form matches.
     */
    public List<SubmissionFormDTO> getSubmissionFormsByFormName(String name) throws Exception {
        List<SubmissionFormDTO> data = new ArrayList<>();

        List<FormDTO> forms = getFormsByName(name, true);

        if(forms != null && forms.size() > 0){
            for (FormDTO form: forms) {
                data.addAll(getSubmissionFormsByFormId(form));
            }
        }
        return data;
    }

    /**
     * Each submission form gets the given, partially loaded form object, so callers need not
     * reload it.
     */
    private List<SubmissionFormDTO> getSubmissionFormsByFormId(FormDTO form) throws Exception {
        Dao<SubmissionFormDTO, ?> dao = getDataDao(SubmissionFormDTO.class);

        List<SubmissionFormDTO> data = dao.query(dao.queryBuilder().where()
                .eq("formId", form.Id)
                .prepare());

        for (SubmissionFormDTO submissionForm: data) {
            submissionForm.form = form;
        }

        return data;
    }

    /**
     * Only the Id of the argument is read; the returned object is the freshly loaded row with its
     * category, not the argument.
     */
    public FormDTO getFormularioById(FormDTO dto) throws Exception {
        Dao<FormDTO, ?> dao = getDataDao(FormDTO.class);

        PreparedQuery<FormDTO> pq = dao.queryBuilder().where()
                .eq("Id", dto.Id)
                .prepare();

        dto = dao.queryForFirst(pq);

        dto.Category = getCategoryByForm(dto);

        return dto;
    }

    /**
     * formIdList holds the ids to keep; every stored form whose Id is not in it is handled. With
     * stored forms A, B and C and a list of [A], B with responses is flagged deprecated while C
     * without responses is deleted with its components and category. Only the Id column is loaded,
     * which is enough for the helpers below, since they reload by id.
     */
    public void deleteInactiveForms(List<String> formIdList) throws Exception{
        final Dao<FormDTO, ?> dao = getDataDao(FormDTO.class);

        final PreparedQuery<FormDTO> formPq = dao.queryBuilder().selectColumns("Id").where().notIn("Id", formIdList).prepare();

        ArrayList<FormDTO> forms = new ArrayList<>(dao.query(formPq));

        if(forms.size() > 0){
            List<FormDTO> list = new ArrayList<>();
            for(FormDTO f : forms){

                // forms that already have responses are kept and only flagged as deprecated
                if(hasResponseToForm(f)){
                    markFormAsDeprecated(f);
                }
                else{
                    list.add(f);
                }
            }
            // Deletes run after the loop, once every form has been sorted into keep-and-flag or
            // delete.
            if(list.size() > 0){
                deleteFormList(list);
            }
        }

    }

    /**
     * All forms are written inside one ORMLite batch. A failure on one form is printed and the
     * loop moves on, so the other forms are still saved; failures outside the loop are printed
     * too, and nothing is thrown to the caller.
     */
    public void saveFormList(final List<FormDTO> forms) {
       if(forms != null && forms.size() > 0){
           try {
               final Dao<FormDTO, ?> dao = getDataDao(FormDTO.class);

               dao.callBatchTasks(new Callable<Void>() {
                   @Override
                   public Void call() throws Exception {

                       for (FormDTO dto: forms) {
                           try{
                               dao.createOrUpdate(dto);

                               // Runs after the form row is written so components can reference
                               // it; top-level components get no parent component.
                               saveFormComponentList(dto.Children, dto, null);

                               saveFormCategory(dto.Category, dto);

                           } catch(Exception e){
                               e.printStackTrace();
                           }
                       }

                       return null;
                   }
               });

           } catch (Exception e) {
               e.printStackTrace();
           }
        }

    }

    /**
     * Reloads the full row because the caller may hold an object with only its Id filled, then
     * updates it with the flag set.
     */
    private void markFormAsDeprecated(FormDTO dto) throws Exception{
        FormDTO f = getFormularioById(dto);
        f.deprecated = true;
        updateElement(f);
    }

    /**
     * Recursive. Top-level components get the form and no parent; nested ones get the parent
     * component and a null form. c.call() runs the body at once on the calling thread, so when
     * called from saveFormList it runs inside that batch. A failing component is printed and skips
     * its own subtree, while its siblings are still saved.
     */
    private void saveFormComponentList(final List<FormComponentDTO> formComponentDTOList, final FormDTO formDTO,final FormComponentDTO parent) throws Exception {
        if(formComponentDTOList != null && formComponentDTOList.size() > 0){

            try {

                final Dao<FormComponentDTO, ?> dao = getDataDao(FormComponentDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        for (FormComponentDTO dto: formComponentDTOList) {
                            try{
                                dto.form = formDTO;
                                dto.parent = parent;
                                // The component row must exist before its rule config, children
                                // and options, which all refer to its Id.
                                dao.createOrUpdate(dto);
                                saveRuleConfig(dto.RuleConfig, dto);
                                if(dto.Children != null && dto.Children.size() > 0){
                                    // Passing null as the form means only top-level rows carry
                                    // form_id; nested rows are found again through parent_id.
                                    saveFormComponentList(dto.Children, null, dto);
                                }
                                if(dto.Options != null && dto.Options.size() > 0){
                                    saveOptionsList(dto.Options, dto);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        return null;
                    }
                };
                c.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null category is skipped. Failures are printed and not passed on, so a bad category does
     * not stop the form from being saved.
     */
    private void saveFormCategory(final CategoryDTO category, final FormDTO parent){

        if(category != null){
            try {
                final Dao<CategoryDTO, ?> dao = getDataDao(CategoryDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // The category is linked to the form by the form Id, which
                        // getCategoryByForm looks up. The row is keyed by the form Id too, so
                        // forms that share a category each keep a row of their own.
                        category.parentId = parent.Id;
                        category.Id = parent.Id;
                        dao.createOrUpdate(category);

                        return null;
                    }
                };
                c.call();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Links the config to its component through parentId and saves it before its rules. Each rule
     * list is stored with its RuleType, so getRulesByType can split one rule table back into three
     * sets.
     */
    private void saveRuleConfig(final RuleConfigDTO ruleConfig, final FormComponentDTO parent){

        if(ruleConfig != null){

            try {

                final Dao<RuleConfigDTO, ?> dao = getDataDao(RuleConfigDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        ruleConfig.parentId = parent.Id;

                        dao.createOrUpdate(ruleConfig);

                        if (ruleConfig.ReadOnlyRuleSet != null) {
                            saveRuleDTOList(ruleConfig.ReadOnlyRuleSet, ruleConfig, Enums.RuleType.READ_ONLY);
                        }
                        if (ruleConfig.RequiredRuleSet != null) {
                            saveRuleDTOList(ruleConfig.RequiredRuleSet, ruleConfig, Enums.RuleType.REQUIRED);
                        }
                        if (ruleConfig.ValidationRuleSet != null) {
                            // The validation is a single object, not a list, so it has a helper of
                            // its own.
                            saveValidation(ruleConfig.ValidationRuleSet, ruleConfig);
                        }
                        if (ruleConfig.VisibleRuleSet != null) {
                            saveRuleDTOList(ruleConfig.VisibleRuleSet, ruleConfig, Enums.RuleType.VISIBILITY);
                        }

                        return null;
                    }
                };

                c.call();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stores at most one validation per rule config, linked by parentId; getValidationByRuleConfig
     * reads it back with queryForFirst.
     */
    private void saveValidation(final ValidationDTO validation, final RuleConfigDTO parent){

        if(validation != null){
            try{
                final Dao<ValidationDTO, ?> dao = getDataDao(ValidationDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        validation.parentId = parent.Id;
                        dao.createOrUpdate(validation);

                        return null;
                    }
                };
                c.call();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Every rule in the list gets the same config and type. A failing rule is printed and the rest
     * are still saved; null or empty lists write nothing.
     */
    private void saveRuleDTOList(final List<RuleDTO> ruleDTOList, final RuleConfigDTO ruleConfig,final Enums.RuleType ruleType){

        if(ruleDTOList != null && ruleDTOList.size() > 0){

            try {

                final Dao<RuleDTO, ?> dao = getDataDao(RuleDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        for (RuleDTO rule: ruleDTOList) {
                            try{
                                rule.parent = ruleConfig;
                                rule.type = ruleType;
                                dao.createOrUpdate(rule);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }

                        return null;
                    }
                };
                c.call();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Links each option to its component. A failure on one option is printed and does not stop the
     * others.
     */
    private void saveOptionsList(final List<OptionDTO> options,final FormComponentDTO parent){

        if(options != null && options.size() > 0){

            try {

                final Dao<OptionDTO, ?> dao = getDataDao(OptionDTO.class);

                Callable<Void> c = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        for (OptionDTO option: options) {
                            try{

                                option.parent = parent;
                                dao.createOrUpdate(option);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                        return null;
                    }
                };
                c.call();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Loads top-level components in ascending Order, each with its rule config. Options are loaded
     * only for the two select types. Children is not filled here; nested levels come from
     * getChildrenBySubForm with a component id.
     */
    public List<FormComponentDTO> getChildrenByForm(FormDTO dto) throws Exception {
        List<FormComponentDTO> children = getChildrenByFormId(dto.Id);

        // The component types that carry options; any other type keeps Options as loaded from the
        // row.
        List<Enums.TypeField> typesComponent = new ArrayList<>();
        typesComponent.add(Enums.TypeField.SIMPLE_SELECT);
        typesComponent.add(Enums.TypeField.MULTIPLE_SELECT);

        for (FormComponentDTO dtoComponent: children) {
            dtoComponent.RuleConfig = getRuleConfigByComponent(dtoComponent);

            if(typesComponent.contains(dtoComponent.Type)){
                dtoComponent.Options = getOptionsByComponent(dtoComponent);
            }

        }

        return children;
    }

    /**
     * Same enrichment as getChildrenByForm, but for the components directly under the component
     * with the given id, with no ordering applied.
     */
    public List<FormComponentDTO> getChildrenBySubForm(String id) throws Exception {
        List<FormComponentDTO> children = getChildrenByParent(id);

        List<Enums.TypeField> typesComponent = new ArrayList<>();
        typesComponent.add(Enums.TypeField.SIMPLE_SELECT);
        typesComponent.add(Enums.TypeField.MULTIPLE_SELECT);

        for (FormComponentDTO dtoComponent: children) {
            dtoComponent.RuleConfig = getRuleConfigByComponent(dtoComponent);

            if(typesComponent.contains(dtoComponent.Type)){
                dtoComponent.Options = getOptionsByComponent(dtoComponent);
            }

        }

        return children;
    }

    /**
     * Options are matched on the parent_id column, unlike rule configs and validations, which use
     * parentId.
     */
    private List<OptionDTO> getOptionsByComponent(FormComponentDTO dto) throws Exception {

        Dao<OptionDTO, ?> dao = getDataDao(OptionDTO.class);

        return dao.query(
                dao.queryBuilder().where()
                        .eq("parent_id", dto.Id)
                        .prepare());

    }

    /**
     * Returns null when the component has no config. Otherwise the three rule sets are filled by
     * type and the single validation is attached, rebuilding what saveRuleConfig wrote.
     */
    private RuleConfigDTO getRuleConfigByComponent(FormComponentDTO dto) throws Exception {

        Dao<RuleConfigDTO, ?> dao = getDataDao(RuleConfigDTO.class);

        RuleConfigDTO ruleConfig = dao.queryForFirst(
                dao.queryBuilder().where()
                        .eq("parentId", dto.Id)
                        .prepare());

        if(ruleConfig != null){
            ruleConfig.VisibleRuleSet = getRulesByType(ruleConfig, Enums.RuleType.VISIBILITY);
            ruleConfig.RequiredRuleSet = getRulesByType(ruleConfig, Enums.RuleType.REQUIRED);
            ruleConfig.ReadOnlyRuleSet = getRulesByType(ruleConfig, Enums.RuleType.READ_ONLY);
            ruleConfig.ValidationRuleSet = getValidationByRuleConfig(ruleConfig);
        }

        return ruleConfig;

    }

    private ValidationDTO getValidationByRuleConfig(RuleConfigDTO dto) throws Exception{
        Dao<ValidationDTO, ?> dao = getDataDao(ValidationDTO.class);

        return dao.queryForFirst(
                dao.queryBuilder().where()
                        .eq("parentId", dto.Id)
                        .prepare());
    }

    /**
     * All rule kinds share one table, so both parent and type must match; a config with no rules
     * of that type gets an empty list.
     */
    private List<RuleDTO> getRulesByType(RuleConfigDTO dto, Enums.RuleType type) throws Exception{

        Dao<RuleDTO, ?> dao = getDataDao(RuleDTO.class);

        return dao.query(
                dao.queryBuilder().where()
                        .eq("parent_id", dto.Id).and()
                        .eq("type", type)
                        .prepare()
        );

    }

    /**
     * Matches on form_id, which saveFormComponentList sets only on top-level components, and sorts
     * by Order ascending.
     */
    private List<FormComponentDTO> getChildrenByFormId(String id) throws Exception {

        Dao<FormComponentDTO, ?> dao = getDataDao(FormComponentDTO.class);

        PreparedQuery<FormComponentDTO> pq = dao.queryBuilder().orderBy("Order", true).where().eq("form_id", id).prepare();

        return dao.query(pq);
    }

    private List<FormComponentDTO> getChildrenByParent(String id) throws Exception {

        Dao<FormComponentDTO, ?> dao = getDataDao(FormComponentDTO.class);

        PreparedQuery<FormComponentDTO> pq = dao.queryBuilder().where().eq("parent_id", id).prepare();

        return dao.query(pq);
    }

    /**
     * Counts rows instead of loading them; any single submission form for the form makes the
     * result true.
     */
    public boolean hasResponseToForm(FormDTO form) throws Exception {

        Dao<SubmissionFormDTO, ?> dao = getDataDao(SubmissionFormDTO.class);
        QueryBuilder<SubmissionFormDTO,?> q = dao.queryBuilder();
        q.setCountOf(true);

        return dao.countOf(q.where().eq("FormId", form.Id).prepare()) > 0;

    }

    /**
     * Nothing is written when the submission form is null or has no submissions, so an empty one
     * is not stored. Unlike saveFormList, errors from the batch reach the caller.
     */
    public void saveSubmissionForm(final SubmissionFormDTO submissionForm) throws Exception {

        if(submissionForm != null && submissionForm.Submissions != null && submissionForm.Submissions.size() > 0) {

            final Dao<SubmissionFormDTO, ?> dao = getDataDao(SubmissionFormDTO.class);

            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    dao.createOrUpdate(submissionForm);

                    saveSubmissionList(submissionForm.Submissions, submissionForm);

                    return null;
                }
            });


        }
    }

    /**
     * Each submission is linked to its parent and written before its values, which point to it. A
     * failure on one submission is printed and the loop continues.
     */
    private void saveSubmissionList(final List<SubmissionDTO> submissions, final SubmissionFormDTO parent) throws Exception{
        Dao<SubmissionDTO, ?> dao =  getDataDao(SubmissionDTO.class);

        Callable<Void> c = new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                for (SubmissionDTO dto: submissions) {
                    try{
                        dto.parent = parent;

                        dao.createOrUpdate(dto);

                        if(dto.SubmissionValues != null && dto.SubmissionValues.size() > 0){
                            saveSubmissionValueList(dto.SubmissionValues, dto);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };

        c.call();
    }

    /**
     * Parents are set on the caller's objects in place, and a copy of the list is passed on for
     * saving.
     */
    private void saveSubmissionValueList(List<SubmissionValueDTO> list, SubmissionDTO parent) throws Exception{
        for(SubmissionValueDTO dto : list){
            dto.parent = parent;
        }

        saveOrUpdateList(new ArrayList<>(list), SubmissionValueDTO.class, true);
    }

    /**
     * If the first status is ALL, every row is returned and the rest of the array is ignored;
     * otherwise rows whose status is in the given list are returned. loadForms reloads each form
     * by FormId, and loadSubmissions attaches submissions with their values. A failure while
     * loading one row is printed and that row is returned partly filled.
     */
    @SuppressWarnings("unchecked")
    public List<SubmissionFormDTO> getSubmissionFormsByStatus(boolean loadSubmissions, boolean loadForms, Enums.StatusFormResponse... status) throws Exception {

        Dao<SubmissionFormDTO,?> dao = getDataDao(SubmissionFormDTO.class);

        QueryBuilder<SubmissionFormDTO,?> q = dao.queryBuilder();

        List<SubmissionFormDTO> forms;

        if(status != null && Enums.StatusFormResponse.ALL.equals(status[0])){
            forms = dao.query(q.prepare());
        }
        else{
            forms = dao.query(q.where().in("status", (Object[]) status).prepare());
        }



        if(forms != null && forms.size() > 0) for (SubmissionFormDTO dto: forms) {
            try {

                if(loadForms){
                    FormDTO formulario = new FormDTO();
                    formulario.Id = dto.FormId;
                    dto.form = getFormularioById(formulario);
                }

                if(loadSubmissions) dto.Submissions = getSubmissionsByForm(dto);

            }catch(Exception e){
                e.printStackTrace();
            }

        }

        return forms;
    }

    /**
     * Loads the submissions of one submission form, then each submission's values, which costs one
     * query per submission.
     */
    public List<SubmissionDTO> getSubmissionsByForm(SubmissionFormDTO dto) throws Exception {

        Dao<SubmissionDTO, ?> dao = getDataDao(SubmissionDTO.class);

        PreparedQuery<SubmissionDTO> pq = dao.queryBuilder().where().eq("parent_id", dto.Id).prepare();

        List<SubmissionDTO> list = dao.query(pq);

        if(list != null && list.size() > 0){
            for(SubmissionDTO d : list){
                d.SubmissionValues = getSubmissionsValuesBySubmission(d);
            }
        }

        return list;
    }

    /**
     * Values are matched on parent_id, the column the parent link set in saveSubmissionValueList
     * maps to.
     */
    private List<SubmissionValueDTO> getSubmissionsValuesBySubmission(SubmissionDTO dto) throws Exception {

        Dao<SubmissionValueDTO, ?> dao = getDataDao(SubmissionValueDTO.class);

        PreparedQuery<SubmissionValueDTO> pq = dao.queryBuilder().where().eq("parent_id", dto.Id).prepare();
        return dao.query(pq);
    }

    /**
     * Loads with submissions so that values, then submissions, then the submission form itself can
     * be removed in that order.
     */
    public void deleteSubmissionFormsSent() throws Exception {

        List<SubmissionFormDTO> list = getSubmissionFormsByStatus(true, false, Enums.StatusFormResponse.SENT);

        if(list != null && list.size() > 0){
            for(SubmissionFormDTO dto : list){
                deleteSubmissionList(dto.Submissions);
                removeElement(dto);
            }
        }
    }

    /**
     * Only the Id of the argument is read; the returned object is the loaded row.
     */
    public SubmissionFormDTO getSubmissionFormById(SubmissionFormDTO dto, boolean loadSubmissions) throws Exception {
        Dao<SubmissionFormDTO,?> dao = getDataDao(SubmissionFormDTO.class);

        PreparedQuery<SubmissionFormDTO> pq = dao.queryBuilder().where().eq("Id", dto.Id).prepare();
        dto = dao.queryForFirst(pq);

        if(loadSubmissions) dto.Submissions = getSubmissionsByForm(dto);

        return dto;
    }

    /**
     * Reloads with submissions first, because the caller's object may not hold the children that
     * must be removed before the parent row.
     */
    public void deleteSubmissionForm(SubmissionFormDTO dto) throws Exception{
        dto = getSubmissionFormById(dto, true);

        if(dto.Submissions != null && dto.Submissions.size() > 0) {
            deleteSubmissionList(dto.Submissions);
        }
        removeElement(dto);
    }

    /**
     * Each submission's values are removed before the submission itself; the values are copied
     * into a new list before being passed to deleteList.
     */
    private void deleteSubmissionList(List<SubmissionDTO> list) throws Exception {

        for(SubmissionDTO dto : list){
            deleteList((new ArrayList<>(dto.SubmissionValues)), SubmissionValueDTO.class);
            removeElement(dto);

        }

    }

    /**
     * For each form, components and everything under them go first, then the category, then the
     * form row.
     */
    private void deleteFormList(List<FormDTO> forms) throws Exception {

        for(FormDTO dto : forms){
            deleteFormComponentList(getChildrenByForm(dto));

            removeElement(getCategoryByForm(dto));

            removeElement(dto);


        }

    }

    /**
     * Depth-first: a component's sub-components are deleted before its options, rule config and
     * its own row. Options are removed only when the loader filled dto.Options, which happens for
     * select types alone.
     */
    private void deleteFormComponentList(List<FormComponentDTO> list) throws Exception {

        for(FormComponentDTO dto : list){

            deleteFormComponentList(getFormComponentByParent(dto));

            if(dto.Options != null && dto.Options.size() > 0) {
                deleteOptions(dto);
            }

            deleteRuleConfig(dto);

            removeElement(dto);

        }

    }

    /**
     * Reloads the config with its rule sets and validation so that every rule type, the validation
     * and the config row itself are removed.
     */
    private void deleteRuleConfig(FormComponentDTO dto) throws Exception{
        RuleConfigDTO ruleConfig = getRuleConfigByComponent(dto);

        if(ruleConfig != null){
            List ruleList = new ArrayList();
            if(ruleConfig.ReadOnlyRuleSet != null) ruleList.addAll(ruleConfig.ReadOnlyRuleSet);
            if(ruleConfig.RequiredRuleSet != null) ruleList.addAll(ruleConfig.RequiredRuleSet);
            if(ruleConfig.VisibleRuleSet != null) ruleList.addAll(ruleConfig.VisibleRuleSet);

            if(ruleList.size() > 0){
                deleteList(new ArrayList(ruleList), RuleDTO.class);
            }

            if(ruleConfig.ValidationRuleSet != null) removeElement(ruleConfig.ValidationRuleSet);

            removeElement(ruleConfig);
        }

    }

    /**
     * Re-queries the options from the database, so the deleted set is what is stored, not what the
     * object holds.
     */
    private void deleteOptions(FormComponentDTO dto) throws Exception {

        List<OptionDTO> list = getOptionsByComponent(dto);

        if(list != null && list.size() > 0){
            deleteList(new ArrayList<>(list), OptionDTO.class);
        }

    }

    /**
     * Same loading as getChildrenBySubForm, taking the parent component itself instead of its id.
     */
    private List<FormComponentDTO> getFormComponentByParent(FormComponentDTO dto) throws Exception {
        List <FormComponentDTO> list = getChildrenByParent(dto.Id);

        List<Enums.TypeField> selectTypes = new ArrayList<>();
        selectTypes.add(Enums.TypeField.SIMPLE_SELECT);
        selectTypes.add(Enums.TypeField.MULTIPLE_SELECT);

        for(FormComponentDTO d : list){

            d.RuleConfig = getRuleConfigByComponent(d);

            if(selectTypes.contains(d.Type)){
                d.Options = getOptionsByComponent(d);
            }
        }
        return list;
    }

    /**
     * Counts every submission form row, whatever its status.
     */
    public long getSubmissionCount() throws Exception {

        Dao<SubmissionFormDTO,?> dao = getDataDao(SubmissionFormDTO.class);
        QueryBuilder<SubmissionFormDTO,?> q = dao.queryBuilder();
        q.setCountOf(true);

        return dao.countOf(q.prepare());

    }

    /**
     * Upgrades from version 1 go to the first branch; any other upgrade, such as from 2 to 4, goes
     * to the second branch, which acts only when the new version is at least 3. The second branch
     * passes VERSION as the target, clears the timestamp, and starts no sync service.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource src, int oldVersion, int newVersion){


        if(oldVersion == 1 && newVersion >= 2){
            try{

                // keep existing submissions across the schema rebuild, restoring them as drafts
                List<SubmissionFormDTO> list = getSubmissionFormsByStatus(true, false, Enums.StatusFormResponse.ALL);

                // Must run after the read above and before the saves below, so the rows are read
                // from the old tables and written into the new ones.
                super.onUpgrade(db, src, oldVersion, newVersion);

                if(list != null){

                    for(SubmissionFormDTO dto : list){
                        dto.status = Enums.StatusFormResponse.DRAFT;
                        // saveSubmissionForm skips entries with no submissions, so those are not
                        // restored.
                        saveSubmissionForm(dto);
                    }

                }

                AppManager appManager = AppManager_.getInstance();

                appManager.getUserPrefs()
                        .timeStampFormularios()
                        .put(0L);

                // Starts the form sync service once the data has been restored and the timestamp
                // cleared; errors in this branch are printed and the upgrade call still returns.
                appManager.startService(new Intent(appManager, FormSyncService_.class));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        else{
            if(newVersion >= 3) {
                super.onUpgrade(db, src, oldVersion, VERSION);
                AppManager appManager = AppManager_.getInstance();

                appManager.getUserPrefs()
                        .timeStampFormularios()
                        .put(0L);

            }
        }

    }

}
