package com.vellenix.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class is used for current user data.
 */
public class UserAccountData {

    public static final String ID = "id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String PHONE = "telephone";
    public static final String RATING_COUNT = "rating_count";
    public static final String RATING_SUM = "rating_sum";
    public static final String FACEBOOK_CONNECTED = "facebook_connected";
    public static final String LINKEDIN_CONNECTED = "linkedin_connected";
    public static final String INVITE_URL = "invite_url";
    public static final String INVITE_BOUNTY = "invite_bounty";


    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String inviteBounty;
    private String inviteUrl;
    private int ratingCount;
    private int ratingSum;
    private boolean facebookConnected;

    private boolean linkedinConnected;

    /**
     * Leaves every field at its Java default: null strings, 0 counts and false flags.
     */
    public UserAccountData() {
    }

    /**
     * Missing keys do not throw. Strings become empty, counts become 0 and flags become false, so
     * no string field is null after this constructor.
     */
    public UserAccountData(JSONObject jsonObject) {
        this();
        id = jsonObject.optString(ID);
        setEmail(jsonObject.optString(EMAIL));
        setFirstName(jsonObject.optString(FIRST_NAME));
        setLastName(jsonObject.optString(LAST_NAME));
        setPhone(jsonObject.optString(PHONE));
        inviteBounty = jsonObject.optString(INVITE_BOUNTY);
        inviteUrl = jsonObject.optString(INVITE_URL);
        ratingCount = jsonObject.optInt(RATING_COUNT);
        ratingSum = jsonObject.optInt(RATING_SUM);
        facebookConnected = jsonObject.optBoolean(FACEBOOK_CONNECTED);
        linkedinConnected = jsonObject.optBoolean(LINKEDIN_CONNECTED);
    }

    /**
     * There is no setter; id is only set by the JSON constructor.
     */
    public String getId() {
        return id;
    }

    /***
     * Get the first name of this person.
     *
     * @return
     */
    public String getFirstName() {
        return firstName;
    }

    /***
     * Set the first name for this person.
     *
     * @param firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /***
     * Get the last name of this person.
     *
     * @return
     */
    public String getLastName() {
        return lastName;
    }

    /***
     * Set the last name for this person.
     *
     * @param lastName
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /***
     * Returns the email address for this person
     *
     * @return
     */
    public String getEmail() {
        return email;
    }

    /***
     * Sets the email address for this person.
     *
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /***
     * Returns the phone number for this person.
     *
     * @return
     */
    public String getPhone() {
        return phone;
    }

    /***
     * Sets the phone number for this person.
     *
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    /***
     * Returns the amount of ratings the user received
     *
     * @return
     */
    public int getRatingCount() {
        return ratingCount;
    }

    /***
     * Returns the sum of ratings the user received.
     *
     * @return
     */
    public int getRatingSum() {
        return ratingSum;
    }

    /***
     * Returns whether the facebook account is still connected to the app account.
     *
     * @return
     */
    public boolean isFacebookConnected() {
        return facebookConnected;
    }

    /***
     * Returns whether the linkedin account is still connected to the app account.
     *
     * @return
     */
    public boolean isLinkedinConnected() {
        return linkedinConnected;
    }

    /***
     * Returns the invite url link.
     *
     * @return
     */
    public String getInviteUrl() {
        return inviteUrl;
    }

    /***
     * Returns the invite Bounty of how much a person gets for a referral.
     *
     * @return
     */
    public String getInviteBounty() {
        return inviteBounty;
    }

    /**
     * Writes only the four fields that have setters. Id, invite, rating and connection values are
     * left out. With org.json, a null value removes the key, so unset fields from the empty
     * constructor produce no entry.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FIRST_NAME, firstName);
            jsonObject.put(LAST_NAME, lastName);
            jsonObject.put(EMAIL, email);
            jsonObject.put(PHONE, phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Uses the same keys the JSON constructor reads. Passing the result back to
     * UserAccountData(JSONObject) therefore restores the same field values.
     */
    public JSONObject getFullJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ID, id);
            jsonObject.put(FIRST_NAME, firstName);
            jsonObject.put(LAST_NAME, lastName);
            jsonObject.put(EMAIL, email);
            jsonObject.put(PHONE, phone);
            jsonObject.put(INVITE_BOUNTY, inviteBounty);
            jsonObject.put(INVITE_URL, inviteUrl);
            jsonObject.put(RATING_COUNT, ratingCount);
            jsonObject.put(RATING_SUM, ratingSum);
            jsonObject.put(FACEBOOK_CONNECTED, facebookConnected);
            jsonObject.put(LINKEDIN_CONNECTED, linkedinConnected);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
