/*
 * Builds a profile-editing form at runtime from a FormDescriptor, validates it, and submits it as
 * a map from field names to values. buildForm walks the form fields once and adds a label, an
 * input view and a divider for each. Text fields become EditTextEx views tracked in parallel
 * lists. The dropdowns named province_title and city_title get dedicated spinners. Every other
 * dropdown is collected and wired in a second pass. Choosing a province fetches that province's
 * cities with FetchTask and refills the city spinner. The OK button runs validateAndSubmit, which
 * reports each invalid input and calls submitProfile only when none remain; the dialog closes once
 * SubmitMapTask reports true.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import ir.talnorel.sn.content.FetchTask;
import ir.talnorel.sn.content.SubmitMapTask;
import ir.talnorel.sn.service.model.FormDescriptor;
import ir.talnorel.sn.service.model.FormField2;
import ir.talnorel.sn.service.model.InputType;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.TitledItem;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.DividerView;
import ir.talnorel.sn.widget.EditTextEx;
import ir.talnorel.sn.widget.SpinnerAdapter;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The dialog acts as the click listener for both of its buttons, and onClick switches on the
 * button constant.
 */
public class UpdateProfileDialog  extends BaseAlertDialog implements DialogInterface.OnClickListener
{
    private Context context;
    private LinearLayout rootLayout;
    /**
     * One params object is shared by every text field and label: full width, height wrapping the
     * content.
     */
    private LinearLayout.LayoutParams layoutParams;

    private FormDescriptor profileForm;
    /**
     * These six lists are filled together, one entry per Text field in form order, so index i in
     * each describes the same input. validateAndSubmit and submitProfile rely on that alignment.
     */
    private List<EditTextEx> inputFields = new ArrayList<>();
    /**
     * fieldIndexes holds each text field's position in getFormFields(). submitProfile uses it to
     * look up the field name to submit under.
     */
    private List<Integer> fieldIndexes = new ArrayList<>();
    private List<Boolean> fieldRequired = new ArrayList<>();
    private List<String> fieldTitles = new ArrayList<>();
    /**
     * Each entry is the field's regex and may be null or empty. validateAndSubmit then falls back
     * to requiring at least one character.
     */
    private List<String> fieldPatterns = new ArrayList<>();
    private List<String> fieldNames = new ArrayList<>();
    /**
     * These five lists are filled together, one entry per generic dropdown. dropdownValues holds
     * the field's stored value, which the second pass in buildForm compares against item titles to
     * preselect an item.
     */
    private List<Spinner> dropdownSpinners = new ArrayList<>();
    private List<Integer> dropdownIndexes = new ArrayList<>();
    private List<String> dropdownValues = new ArrayList<>();
    private List<String> dropdownKeys = new ArrayList<>();
    private List<String> dropdownTitles = new ArrayList<>();

    /**
     * These are parallel lists of titles and ids taken from the province field's values.
     * provinceValues.get(position) gives the id for a spinner position.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> provinceValues = new ArrayList<>();
    /**
     * These are filled from the FetchTask response. Once loaded, the city spinner's adapter shows
     * loadedCityNames, so a spinner position indexes loadedCityValues.
     */
    private List<String> loadedCityNames = new ArrayList<>();
    private List<String> loadedCityValues = new ArrayList<>();
    /**
     * City titles and ids as supplied by the form, used for the spinner's first adapter and for
     * the initial preselection.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityValues = new ArrayList<>();

    /**
     * These are parallel lists of chosen value, field name and label for the generic dropdowns. A
     * new selection first removes entries with the same key and then appends one.
     */
    private List<String> selectedDropdownValues = new ArrayList<>();
    private List<String> selectedDropdownKeys = new ArrayList<>();
    private List<String> selectedDropdownTitles = new ArrayList<>();

    private Spinner provinceSpinner;
    /**
     * provinceKey is assigned only inside the province spinner's selection listener. cityKey is
     * assigned while building the form and again on city selection.
     */
    private String provinceTitle, provinceKey;
    private Spinner citySpinner;
    private String cityTitle, cityKey;
    /**
     * Both hold a city id. selectedCityName is set only during the build, and loadCities uses it
     * to reselect that city in freshly loaded lists.
     */
    private String selectedCity, selectedCityName;
    private String selectedProvince;


    public UpdateProfileDialog(Context context, FormDescriptor profileForm)
    {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        this.context = context;
        this.profileForm = profileForm;
        // The form is built in the constructor, so every view and list exists before the dialog is
        // shown.
        buildForm();
    }

    /**
     * Builds the buttons and the input views from the fields of the profile form.
     */
    private void buildForm()
    {
        setContentView(R.layout.update_profile_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), this,
                getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this,
                getContext().getResources().getColor(R.color.alert_dialog_btn_color));

        rootLayout = (LinearLayout) findViewById(R.id.lnRoot);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With a null or empty field list only the buttons are set up. validateAndSubmit still
        // requires a province and a city, so such a form never submits.
        if(profileForm != null && profileForm.getFormFields() != null && profileForm.getFormFields().size() > 0)
        {
            for(int i = 0; i < profileForm.getFormFields().size(); i++)
            {
                // The field type is matched against the InputType enum's toString. Types that
                // match neither Text nor Dropdown get no view.
                if(profileForm.getFormFields().get(i).getType().equals(InputType.Text.toString()))
                {
                    EditTextEx textBox = new EditTextEx(getContext());
                    textBox.setLayoutParams(layoutParams);
                    textBox.setTextColor(getContext().getResources().getColor(R.color.primary_text_color_light));
                    textBox.setTypeface(UiUtils.getDefaultTypeface());
                    // The view id is the field's position in the form list.
                    textBox.setId(i);
                    // A null or empty stored value leaves the text empty, so the placeholder hint
                    // stays visible.
                    if  (profileForm.getFormFields().get(i).getValue() != null &&
                         !profileForm.getFormFields().get(i).getValue().equals(""))
                        textBox.setText(profileForm.getFormFields().get(i).getValue());
                    textBox.setHint(profileForm.getFormFields().get(i).getPlaceholder());
                    textBox.clearFocus();

                    // getDataType() must not be null here, because equals is called on it. The
                    // data types postal_code, mobile and phone get numeric input.
                    if(profileForm.getFormFields().get(i).getDataType().equals("postal_code") ||
                       profileForm.getFormFields().get(i).getDataType().equals("mobile") ||
                       profileForm.getFormFields().get(i).getDataType().equals("phone"))
                        textBox.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);

                    // These six adds keep the text-field lists aligned by index, as
                    // validateAndSubmit and submitProfile require.
                    inputFields.add(textBox);
                    fieldIndexes.add(i);
                    fieldPatterns.add(profileForm.getFormFields().get(i).getRegex());
                    fieldNames.add(profileForm.getFormFields().get(i).getDataType());
                    fieldTitles.add(profileForm.getFormFields().get(i).getLabel());
                    fieldRequired.add(profileForm.getFormFields().get(i).isRequired());

                    // Every field is rendered in the same order: label, input view, divider.
                    addLabel(profileForm.getFormFields().get(i).getLabel(), profileForm.getFormFields().get(i).isRequired());
                    rootLayout.addView(textBox);
                    addDivider();

                }
                else if(profileForm.getFormFields().get(i).getType().equals(InputType.Dropdown.toString()))
                {
                    // getName() must not be null here. Only the exact names province_title and
                    // city_title get the dedicated spinners.
                    if(profileForm.getFormFields().get(i).getName().equals("province_title"))
                    {
                        provinceTitle = profileForm.getFormFields().get(i).getLabel();
                        List<FormField2.FieldValue> items = profileForm.getFormFields().get(i).getFieldValues();
                        // getFieldValues() must not be null, because size() is called on it
                        // directly.
                        if (items.size() > 0)
                        {
                            for (int k = 0; k < items.size(); k++)
                            {
                                provinceNames.add(items.get(k).getTitle());
                                provinceValues.add(items.get(k).getId());
                            }
                        }

                        provinceSpinner = new Spinner(context);
                        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.layout.sppiner_item, provinceNames);
                        provinceSpinner.setAdapter(dataAdapter);
                        // i is copied into a final local so the listener can read the field's name
                        // later.
                        final int j = i;
                        provinceSpinner.setOnItemSelectedListener
                                (
                                        new AdapterView.OnItemSelectedListener()
                                        {
                                            public void onItemSelected(AdapterView<?> parent,
                                                                       View view, int position, long id)
                                            {
                                                // The listener stores the province id and the form's
                                                // field name, then fetches that province's cities. A
                                                // Spinner also reports its initial selection once
                                                // laid out, so this can run without the user
                                                // touching it.
                                                selectedProvince = provinceValues.get(position);
                                                provinceKey = profileForm.getFormFields().get(j).getName();
                                                loadCities(provinceNames.get(position), position);
                                                focusSpinner(provinceSpinner);
                                            }
                                            public void onNothingSelected(AdapterView<?> arg0)
                                            {

                                            }
                                        }
                                );
                        // The stored value is a province title. Its id is found by title, then the
                        // spinner index whose id matches is selected. For example, a value equal
                        // to provinceNames[3] selects index 3, unless a later entry has the same
                        // id, because the inner loop keeps the last match.
                        if(provinceNames.size() > 0)
                        {
                            for(int k = 0; k < provinceNames.size(); k++)
                            {
                                if(provinceNames.get(k).equals(profileForm.getFormFields().get(i).getValue()))
                                {
                                    selectedProvince = provinceValues.get(k);
                                    for(int l = 0; l < provinceValues.size(); l++)
                                    {
                                        if(provinceValues.get(l).equals(selectedProvince))
                                        {
                                            provinceSpinner.setSelection(l);
                                        }
                                    }
                                }
                            }
                        }

                        addLabel(profileForm.getFormFields().get(i).getLabel(), profileForm.getFormFields().get(i).isRequired());
                        rootLayout.addView(provinceSpinner);
                        addDivider();
                    }
                    else if(profileForm.getFormFields().get(i).getName().equals("city_title"))
                    {
                        // cityKey is set here from the form, so a city key exists even if the city
                        // listener never runs.
                        cityTitle = profileForm.getFormFields().get(i).getLabel();
                        cityKey = profileForm.getFormFields().get(i).getName();
                        List<FormField2.FieldValue> items = profileForm.getFormFields().get(i).getFieldValues();
                        if (items.size() > 0)
                        {
                            for (int k = 0; k < items.size(); k++)
                            {
                                cityNames.add(items.get(k).getTitle());
                                cityValues.add(items.get(k).getId());
                            }
                        }

                        citySpinner = new Spinner(context);
                        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.layout.sppiner_item, cityNames);
                        citySpinner.setAdapter(dataAdapter);
                        final int j = i;
                        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                                              {
                                                                  public void onItemSelected(AdapterView<?> parent,
                                                                                             View view, int position, long id)
                                                                  {
                                                                      // A selection is recorded only after a fetch has
                                                                      // filled loadedCityValues. Before that, choosing
                                                                      // among the form-supplied cities leaves selectedCity
                                                                      // unchanged.
                                                                      if (loadedCityValues.size() > 0)
                                                                      {
                                                                          selectedCity = loadedCityValues.get(position);
                                                                          cityKey = profileForm.getFormFields().get(j).getName();
                                                                      }
                                                                      focusSpinner(citySpinner);
                                                                  }

                                                                  public void onNothingSelected(AdapterView<?> arg0)
                                                                  {

                                                                  }
                                                              }
                        );
                        if(cityNames.size() > 0)
                        {
                            for(int k = 0; k < cityNames.size(); k++)
                            {
                                // Matching the stored city title sets both selectedCityName and
                                // selectedCity to its id, so an existing city counts as chosen
                                // before any fetch.
                                if(cityNames.get(k).equals(profileForm.getFormFields().get(i).getValue()))
                                {
                                    selectedCityName = cityValues.get(k);
                                    selectedCity = selectedCityName;
                                    for(int l = 0; l < cityValues.size(); l++)
                                    {
                                        if(cityValues.get(l).equals(selectedCityName))
                                        {
                                            citySpinner.setSelection(l);
                                        }
                                    }
                                }
                            }
                        }

                        addLabel(profileForm.getFormFields().get(i).getLabel(), profileForm.getFormFields().get(i).isRequired());
                        rootLayout.addView(citySpinner);
                        addDivider();
                    }
                    else
                    {
                        // The titles feed this dropdown's adapter. Selection handling is wired
                        // later, in the second pass over dropdownSpinners.
                        List<FormField2.FieldValue> items = profileForm.getFormFields().get(i).getFieldValues();
                        List<String> titles = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        if (items.size() > 0)
                        {
                            for (int k = 0; k < items.size(); k++)
                            {
                                titles.add(items.get(k).getTitle());
                                values.add(items.get(k).getId());
                            }
                        }

                        Spinner spinner = new Spinner(context);
                        // The spinner is tagged with the field name.
                        spinner.setTag(profileForm.getFormFields().get(i).getName());
                        // These five adds keep the dropdown lists aligned, one entry per generic
                        // dropdown.
                        dropdownSpinners.add(spinner);
                        dropdownIndexes.add(i);
                        dropdownValues.add(profileForm.getFormFields().get(i).getValue());
                        dropdownKeys.add(profileForm.getFormFields().get(i).getName());
                        dropdownTitles.add(profileForm.getFormFields().get(i).getLabel());
                        SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.layout.sppiner_item, titles);
                        spinner.setAdapter(dataAdapter);

                        addLabel(profileForm.getFormFields().get(i).getLabel(), profileForm.getFormFields().get(i).isRequired());
                        rootLayout.addView(spinner);
                        addDivider();
                    }

                }
            }
            // This second pass runs after all views exist. For each generic dropdown it rebuilds
            // the item lists and attaches the selection listener and the preselection.
            if(dropdownSpinners.size() > 0)
            {
                for(int i = 0; i < dropdownSpinners.size(); i++)
                {
                    List<FormField2.FieldValue> items = profileForm.getFormFields().get(dropdownIndexes.get(i)).getFieldValues();
                    List<String> titles = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    List<String> keys = new ArrayList<>();
                    // This local list shadows the field of the same name. It holds the dropdown's
                    // label once per item, so it lines up with values by index, as keys does with
                    // the field name.
                    List<String> fieldTitles = new ArrayList<>();

                    if (items.size() > 0)
                    {
                        for (int k = 0; k < items.size(); k++)
                        {
                            titles.add(items.get(k).getTitle());
                            values.add(items.get(k).getId());
                            keys.add(profileForm.getFormFields().get(dropdownIndexes.get(i)).getName());
                            fieldTitles.add(profileForm.getFormFields().get(dropdownIndexes.get(i)).getLabel());
                        }
                    }

                    // j indexes dropdownSpinners and dropdownIndexes, and the listener uses it to
                    // find this dropdown's form field.
                    final int j = i;
                    dropdownSpinners.get(i).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                                                      {
                                                                          public void onItemSelected(AdapterView<?> parent,
                                                                                                     View view, int position, long id)
                                                                          {
                                                                              focusSpinner(dropdownSpinners.get(j));
                                                                              // position indexes this dropdown's own values list,
                                                                              // which the listener captures from this pass.
                                                                              String val = values.get(position);
                                                                              String key = profileForm.getFormFields().get(dropdownIndexes.get(j)).getName();
                                                                              String keyTitle = profileForm.getFormFields().get(dropdownIndexes.get(j)).getLabel();
                                                                              // Any earlier entries for this key are removed
                                                                              // before the new one is appended, so a later pick
                                                                              // replaces an earlier one for the same field.
                                                                              if(selectedDropdownKeys.size() > 0)
                                                                              {
                                                                                  for(int k = 0; k < selectedDropdownKeys.size(); k++)
                                                                                  {
                                                                                      if(selectedDropdownKeys.get(k).equals(key))
                                                                                      {
                                                                                          selectedDropdownValues.remove(k);
                                                                                          selectedDropdownKeys.remove(k);
                                                                                          selectedDropdownTitles.remove(k);
                                                                                      }
                                                                                  }
                                                                              }
                                                                              selectedDropdownValues.add(val);
                                                                              selectedDropdownKeys.add(key);
                                                                              selectedDropdownTitles.add(keyTitle);
                                                                          }

                                                                          public void onNothingSelected(AdapterView<?> arg0)
                                                                          {

                                                                          }
                                                                      }
                    );
                    if (titles.size() > 0)
                    {
                        for (int l = 0; l < titles.size(); l++)
                        {
                            // The stored value is compared against item titles. A match records
                            // that item's id, field name and label, and then selects the spinner
                            // index with the same id.
                            if (titles.get(l).equals(dropdownValues.get(i)))
                            {
                                String dropdownSelectedVal = values.get(l);
                                // This duplicate check compares values across all dropdowns, not
                                // keys, so an id already chosen in another dropdown is not added
                                // again.
                                if(!selectedDropdownValues.contains(dropdownSelectedVal))
                                {
                                    selectedDropdownValues.add(dropdownSelectedVal);
                                    selectedDropdownKeys.add(keys.get(l));
                                    selectedDropdownTitles.add(fieldTitles.get(l));
                                }
                                for (int m = 0; m < values.size(); m++)
                                {
                                    if (values.get(m).equals(dropdownSelectedVal))
                                    {
                                        dropdownSpinners.get(i).setSelection(m);
                                    }
                                }
                            }

                        }
                    }

                }

            }
        }
    }

    private void focusSpinner(Spinner spinner)
    {
        // All text fields lose focus first, so the spinner being used becomes the only focused
        // view.
        for(int i = 0; i < inputFields.size(); i++)
        {
            inputFields.get(i).clearFocus();
        }
        spinner.setFocusable(true);
        spinner.requestFocus();
    }

    private void addDivider()
    {
        DividerView dividerView = new DividerView(context);
        rootLayout.addView(dividerView);
    }

    private void addLabel(String labelTitle, boolean isRequired)
    {
        TextViewEx textView = new TextViewEx(context);
        textView.setTypeface(UiUtils.getDefaultTypeface());
        // For required fields the label goes through Html.fromHtml with a red asterisk appended,
        // so any markup in the label text is interpreted there.
        if (isRequired)
            textView.setText(Html.fromHtml(labelTitle + "<font color= #ff0000>*</font>"));
        else
            textView.setText(labelTitle);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(context.getResources().getColor(R.color.primary_text_color_light));
        textView.setGravity(5 | Gravity.CENTER_VERTICAL);
        rootLayout.addView(textView);
    }

    /**
     * Loads the cities of the province at the given position into the city spinner.
     */
    private void loadCities(String provinceTitle, int position)
    {
        // position indexes provinceValues. An empty or null id skips the fetch and leaves the city
        // lists unchanged.
        String provinceId = provinceValues.get(position);
        if (!(provinceId == null || provinceId.equals("")))
        {
            FetchTask fetchTask = new FetchTask(provinceId);
            fetchTask.execute(context, R.string.get_user_city_loading,
                    new com.koushikdutta.async.future.FutureCallback<ListResponse<TitledItem>>()
                    {
                        @Override
                        public void onCompleted(Exception e, ListResponse<TitledItem> result)
                        {
                            // An exception, a null result, an unsuccessful response or an empty
                            // list all leave the current city lists and adapter as they were.
                            if (e == null && result != null)
                            {
                                if (result.isSuccess2())
                                {
                                    if (result.getResult() != null && result.getResult().size() > 0)
                                    {
                                        // The loaded lists are cleared before refilling, so cities
                                        // from a previously chosen province do not remain.
                                        loadedCityNames.clear();
                                        loadedCityValues.clear();
                                        for (int index = 0; index < result.getResult().size(); index++)
                                        {
                                            loadedCityNames.add(result.getResult().get(index).getTitle());
                                            loadedCityValues.add(result.getResult().get(index).getId());
                                            // The adapter is rebuilt over loadedCityNames, which
                                            // makes city spinner positions index loadedCityValues
                                            // from now on.
                                            SpinnerAdapter dataAdapter = new SpinnerAdapter(getContext(), R.layout.sppiner_item, loadedCityNames);
                                            citySpinner.setAdapter(dataAdapter);
                                        }
                                        // The city chosen when the form was built is reselected if
                                        // its id appears in the new list. For example, if that id
                                        // is at index 4 here, setSelection(4) is called.
                                        for (int l = 0; l < loadedCityValues.size(); l++)
                                        {
                                            if (loadedCityValues.get(l).equals(selectedCityName))
                                            {
                                                citySpinner.setSelection(l);
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Button constants other than positive and negative are ignored.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                validateAndSubmit();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    /**
     * Validates the entered values and submits the profile when all of them are valid.
     */
    private void validateAndSubmit()
    {
        // flag only ever goes from true to false, so every invalid input is reported in one pass
        // instead of stopping at the first.
        boolean flag = true;
        for(int i = 0; i < inputFields.size(); i++)
        {
            // Only required text fields are checked. Optional ones are submitted as typed, without
            // their regex being applied.
            if (fieldRequired.get(i))
            {
                String message = "";
                // A non-empty hint is included in the message as an example of the expected input.
                if (!(inputFields.get(i).getHint() == null || inputFields.get(i).getHint().equals("")))
                    message = String.format(context.getResources().getString(R.string.message_enter_valid_with_hint_filed),
                            fieldTitles.get(i), inputFields.get(i).getHint());
                else
                    message = String.format(context.getResources().getString(R.string.message_enter_valid_filed), fieldTitles.get(i));


                // A null or empty regex defaults to "^.{1,}", which demands at least one
                // character. A stored regex must compile, or Pattern.compile throws
                // PatternSyntaxException.
                boolean valid = Navigator.validatePattern(context, message,
                        inputFields.get(i).getText().toString(), Pattern.compile(fieldPatterns.get(i) == null || fieldPatterns.get(i).equals("") ? "^.{1,}" : fieldPatterns.get(i)));
                if (!valid)
                    flag = false;
            }
        }
        // A province and a city are demanded whatever the form marks as required. Each missing one
        // gets its own toast, built from the field's label.
        if(selectedProvince == null || selectedProvince.equals(""))
        {
            UiUtils.makeLongToast(context,
                    String.format(context.getResources().getString(R.string.message_select_valid_filed), provinceTitle)).show();
            flag = false;
        }
        if(selectedCity == null || selectedCity.equals(""))
        {
            UiUtils.makeLongToast(context,
                    String.format(context.getResources().getString(R.string.message_select_valid_filed), cityTitle)).show();
            flag = false;
        }
        // Only dropdowns already present in the selected lists are checked, and a null or empty
        // value among them fails validation.
        if(selectedDropdownValues.size() > 0)
        {
            for(int i = 0; i < selectedDropdownValues.size(); i++)
            {
                if(selectedDropdownValues.get(i) == null || selectedDropdownValues.get(i).equals(""))
                {
                    UiUtils.makeLongToast(context,
                            String.format(context.getResources().getString(R.string.message_select_valid_filed),
                                    selectedDropdownTitles.get(i))).show();
                    flag = false;
                }
            }
        }
        if(flag)
            submitProfile();
    }

    private void submitProfile() {
        // Each field name maps to a single-element list. A later put under the same name replaces
        // the earlier one.
        Map<String, List<String>> fieldsMap = new HashMap<>();
        for(int i = 0; i < inputFields.size(); i++)
        {
            // fieldIndexes.get(i) turns the text-field index back into its form position to look
            // up the name.
            fieldsMap.put(profileForm.getFormFields().get(fieldIndexes.get(i)).getName(), Collections.singletonList(inputFields.get(i).getText().toString()));
        }
        fieldsMap.put(cityKey, Collections.singletonList(selectedCity));
        fieldsMap.put(provinceKey, Collections.singletonList(selectedProvince));
        // Generic dropdowns are put last, so their values win over a text field or location entry
        // sharing the same name.
        if(selectedDropdownValues.size() > 0)
        {
            for(int i = 0; i < selectedDropdownValues.size(); i++) {
                fieldsMap.put(selectedDropdownKeys.get(i), Collections.singletonList(selectedDropdownValues.get(i)));
            }
        }

        SubmitMapTask submitTask = new SubmitMapTask(fieldsMap);
        submitTask.execute(getContext(), R.string.sending, new com.koushikdutta.async.future.FutureCallback<Boolean>() {

            @Override
            public void onCompleted(Exception e, Boolean result)
            {
                // The dialog closes only on a true result. Otherwise it stays open with its
                // inputs, ready for another attempt.
                if (result != null && result)
                    dismiss();
            }
        });
    }

}
