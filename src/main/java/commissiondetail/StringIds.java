/*
 * Holds Android string resource ids from the app's generated R class in public static int fields,
 * so other code can read an id by field name and pass it to whatever turns ids into text. Each
 * field is assigned once, when the class is first initialized. None is final, so any code may
 * reassign one, and every later reader then sees the new id. Blank lines and doc comments split
 * the fields into groups: numbered extra and base texts, commission detail texts, an empty-page
 * text and the custom reject reason texts.
 */
package commissiondetail;

import com.netease.huajia.R;

public final class StringIds {
    /**
     * The numbered extra ids map one to one onto resources extra_1 through extra_13, so
     * stringIdExtraN starts as R.string.extra_N.
     */
    public static int stringIdExtra1 = R.string.extra_1;
    public static int stringIdExtra2 = R.string.extra_2;
    public static int stringIdExtra3 = R.string.extra_3;
    public static int stringIdExtra4 = R.string.extra_4;
    public static int stringIdExtra5 = R.string.extra_5;
    public static int stringIdExtra6 = R.string.extra_6;
    public static int stringIdExtra7 = R.string.extra_7;
    public static int stringIdExtra8 = R.string.extra_8;
    public static int stringIdExtra9 = R.string.extra_9;
    public static int stringIdExtra10 = R.string.extra_10;
    public static int stringIdExtra11 = R.string.extra_11;
    public static int stringIdExtra12 = R.string.extra_12;
    public static int stringIdExtra13 = R.string.extra_13;

    /**
     * The base ids use the same numbering onto text_1 through text_26, twenty-six fields in all. A
     * new field needs a matching resource, or its R reference will not compile.
     */
    public static int stringIdBase1 = R.string.text_1;
    public static int stringIdBase2 = R.string.text_2;
    public static int stringIdBase3 = R.string.text_3;
    public static int stringIdBase4 = R.string.text_4;
    public static int stringIdBase5 = R.string.text_5;
    public static int stringIdBase6 = R.string.text_6;
    public static int stringIdBase7 = R.string.text_7;
    public static int stringIdBase8 = R.string.text_8;
    public static int stringIdBase9 = R.string.text_9;
    public static int stringIdBase10 = R.string.text_10;
    public static int stringIdBase11 = R.string.text_11;
    public static int stringIdBase12 = R.string.text_12;
    public static int stringIdBase13 = R.string.text_13;
    public static int stringIdBase14 = R.string.text_14;
    public static int stringIdBase15 = R.string.text_15;
    public static int stringIdBase16 = R.string.text_16;
    public static int stringIdBase17 = R.string.text_17;
    public static int stringIdBase18 = R.string.text_18;
    public static int stringIdBase19 = R.string.text_19;
    public static int stringIdBase20 = R.string.text_20;
    public static int stringIdBase21 = R.string.text_21;
    public static int stringIdBase22 = R.string.text_22;
    public static int stringIdBase23 = R.string.text_23;
    public static int stringIdBase24 = R.string.text_24;
    public static int stringIdBase25 = R.string.text_25;
    public static int stringIdBase26 = R.string.text_26;

    /**
     * The detail's bottom-bar texts, by the names its buttons read.
     */
    public static int acceptInvitation = R.string.commission_accept_invitation;
    /**
     * Each field name here is its resource name without the commission_ prefix, in camel case. For
     * example, acceptedInvitation reads R.string.commission_accepted_invitation.
     */
    public static int acceptedInvitation = R.string.commission_accepted_invitation;
    public static int applied = R.string.commission_applied;
    public static int appliedSelected = R.string.commission_applied_selected;
    public static int candidateSelected = R.string.commission_candidate_selected;
    public static int candidateUnselected = R.string.commission_candidate_unselected;
    public static int demanderRejected = R.string.commission_demander_rejected;
    public static int noApplicantsHint = R.string.commission_no_applicants_hint;
    public static int projectInvalid = R.string.commission_project_invalid;
    public static int reapply = R.string.commission_reapply;
    public static int recommendArtist = R.string.commission_recommend_artist;
    public static int rejectInvitation = R.string.commission_reject_invitation;
    public static int rejected = R.string.commission_rejected;
    public static int routeApply = R.string.commission_route_apply;
    public static int routeOrder = R.string.commission_route_order;

    /** The public submissions page's empty text. */
    public static int emptySubmissionsHint = R.string.commission_submissions_empty;

    /** The custom reject reasons page, its add and edit sheets and its messages, by the names they read. */
    public static int input_reason_tip = R.string.reject_reason_custom_input_tip;
    /**
     * Field names in this group do not follow the resource names: input_reason_title reads
     * reject_reason_custom_input_title, while plain title reads reject_reason_custom_add_title.
     * Look up the resource rather than trusting the field name.
     */
    public static int input_reason_title = R.string.reject_reason_custom_input_title;
    public static int input_reason_content = R.string.reject_reason_custom_input_content;
    public static int confirm_delete_title = R.string.reject_reason_custom_confirm_delete;
    public static int custom_reject_msg_exceed_limit = R.string.reject_reason_custom_exceed_limit;
    public static int custom_reject_msg_cannot_delete_last = R.string.reject_reason_custom_cannot_delete_last;
    public static int toastAddSucceeded = R.string.reject_reason_custom_added;
    public static int title = R.string.reject_reason_custom_add_title;
    public static int save = R.string.reject_reason_custom_save;
    public static int reasonLabel = R.string.reject_reason_custom_reason_label;
    public static int reasonHint = R.string.reject_reason_custom_reason_hint;
    public static int detailLabel = R.string.reject_reason_custom_detail_label;
    public static int detailHint = R.string.reject_reason_custom_detail_hint;
    public static int editRejectReasonTitle = R.string.reject_reason_custom_edit_title;
    /**
     * reasonTitleLabel reuses reasonLabel's resource, and reasonDescriptionLabel below reuses
     * detailLabel's. Each pair holds equal ids until one is reassigned, and changing the text of
     * one resource changes both labels.
     */
    public static int reasonTitleLabel = R.string.reject_reason_custom_reason_label;
    public static int reasonDescriptionLabel = R.string.reject_reason_custom_detail_label;
    public static int discardChangesAlertTitle = R.string.reject_reason_custom_discard_changes;
}
