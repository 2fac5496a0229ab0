/*
 * Walks the step-by-step registration from the phone number check to login, and the one-screen
 * registration, each against a fresh stub server. ValidateActivity sends a new number on to
 * RegisterValidateActivity and a known one to login. The code screen asks the server for a code
 * and starts the countdown service, which the test builds and runs by hand. MyInfoActivity
 * collects a baby from AddBabyActivity's result and an area from the wheel dialog, then passes
 * them on to the password screen. The stored user row on the server is read back to check
 * birthday, district and sex. Helpers such as type, code, row, login and pref come from
 * LoginSteps.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.google.gson.JsonObject;
import com.renvavik.beiqiregister.AddBabyActivity;
import com.renvavik.beiqiregister.MyInfoActivity;
import com.renvavik.beiqiregister.RegisterValidateActivity;
import com.renvavik.beiqiregister.ValidateActivity;
import com.renvavik.beiqiregister.service.RegisterCodeTimerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration: number check, code, profile, baby, area, password; and the one-screen registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A number that is not in the stub users, so registering with it creates a new row.
     */
    private static final String PHONE = "13911112222";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.launch();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private JsonObject user(String phone) {
        // Looks up the users row whose mobile_phone matches, or null before the number is
        // registered.
        return row(server, "users", "mobile_phone", phone);
    }

    private static Activity next(Activity from) {
        // Opens whatever the given screen started last, popping that intent.
        return Host.open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the area dialog with the view, turns the wheels with their "+" to 陕西 西安 碑林区 and confirms. */
    private static void chooseArea(View opener) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The main looper is run first so the dialog and its wheels exist before their buttons are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup wheels = (ViewGroup) dialog.findViewById(R.id.citypicker);
        // The wheels' "+" buttons have the platform's internal increment id, looked up by name
        // from the system resources.
        int plus = android.content.res.Resources.getSystem().getIdentifier("increment", "id", "android");
        // Wheel 0 is stepped twice and wheel 2 once, with wheel 1 left as it is.
        for (int wheel : new int[]{0, 0, 2}) wheels.getChildAt(wheel).findViewById(plus).performClick();
        dialog.findViewById(R.id.query).performClick();
    }

    /** Adds a baby born on 2030-5-6 on the profile screen, with the sex button when one is given. */
    private static void addBaby(MyInfoActivity info, Integer sex) {
        info.findViewById(R.id.tvAddBaby).performClick();
        ShadowActivity.IntentForResult babyIntent = shadowOf(info).getNextStartedActivityForResult();
        AddBabyActivity baby = (AddBabyActivity) Host.open(babyIntent.intent);
        if (sex != null) baby.findViewById(sex).performClick();
        baby.findViewById(R.id.tvDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, so 4 is May and the date is stored as "2030-5-6".
        date.updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the chosen date reaches the screen before done is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        baby.findViewById(R.id.done).performClick();
        // The baby's result is not delivered by itself in the test, so it is handed back to the
        // profile screen by hand.
        shadowOf(info).receiveResult(babyIntent.intent, Activity.RESULT_OK, shadowOf(baby).getResultIntent());
    }

    @Test
    public void aBabyWhoseSexIsNotChosenIsSentAsUnknown() {
        MyInfoActivity info = (MyInfoActivity) Host.open(new Intent(app(), MyInfoActivity.class).putExtra("phoneNum", PHONE));
        addBaby(info, null);
        chooseArea(info.findViewById(R.id.slectArea));
        info.findViewById(R.id.submitData).performClick();
        // With no sex button clicked, the sex is passed on as "2", against "1" for a boy.
        assertEquals("2", shadowOf(info).getNextStartedActivity().getStringExtra("baby_sex"));
    }

    @Test
    public void aNewNumberRegistersStepByStepAndThenLogsIn() {
        ValidateActivity validate = (ValidateActivity) Host.open(new Intent(app(), ValidateActivity.class).putExtra("activity", "zhuce"));
        type(validate, R.id.etMobileNum, PHONE);
        validate.findViewById(R.id.login).performClick();
        // The register choice appears in a dialog after the server reports the number is new, so
        // the test waits for that button to exist.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvRegister) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRegister).performClick();

        RegisterValidateActivity check = (RegisterValidateActivity) next(validate);
        TextView ask = (TextView) check.findViewById(R.id.tvAlertValidate);
        ask.performClick();
        // Both must happen: the server stores a code for the number and the screen starts the
        // countdown service.
        assertTrue(Host.waitFor(() -> code(server, PHONE) != null && shadowOf(check).peekNextStartedService() != null, 10000));
        // The started service is not run by itself, so it is built from the same intent and sent a
        // start command.
        Robolectric.buildService(RegisterCodeTimerService.class, shadowOf(check).getNextStartedService()).create().startCommand(0, 1);
        // One second of looper time ticks the countdown once, so the text reads 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", ask.getText().toString());
        // The code field on this screen shares the etMobileNum id; "1" never matches the stored
        // code, so it is refused.
        type(check, R.id.etMobileNum, "1");
        check.findViewById(R.id.tvConfirm).performClick();
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        type(check, R.id.etMobileNum, code(server, PHONE));
        check.findViewById(R.id.tvConfirm).performClick();

        MyInfoActivity info = (MyInfoActivity) next(check);
        addBaby(info, R.id.rbtnBoy);
        chooseArea(info.findViewById(R.id.slectArea));
        assertEquals("陕西西安碑林区", ((TextView) info.findViewById(R.id.slectArea)).getText().toString());
        info.findViewById(R.id.submitData).performClick();

        Activity password = next(info);
        type(password, R.id.etPassword, "abc123");
        password.findViewById(R.id.setPassword).performClick();
        assertTrue(Host.waitFor(() -> user(PHONE) != null && password.isFinishing(), 10000));
        assertEquals("2030-5-6", user(PHONE).get("birthday").getAsString());
        assertEquals("碑林区", user(PHONE).get("district").getAsString());
        // The boy button chosen in addBaby is stored as baby_sex "1".
        assertEquals("1", user(PHONE).get("baby_sex").getAsString());

        login(shadowOf(password).getNextStartedActivity(), PHONE, "abc123");
        // After logging in with the new password, the saved user preference holds the new row's
        // user_id.
        assertTrue(Host.waitFor(() -> pref("user").equals(user(PHONE).get("user_id").getAsString()), 10000));
    }

    @Test
    public void aRegisteredNumberIsSentToLogin() {
        ValidateActivity validate = (ValidateActivity) Host.open(new Intent(app(), ValidateActivity.class).putExtra("activity", "zhuce"));
        type(validate, R.id.etMobileNum, "13800000001");
        validate.findViewById(R.id.login).performClick();
        // The login screen is started only after the server answers, so the test waits for it.
        assertTrue(Host.waitFor(() -> shadowOf(validate).peekNextStartedActivity() != null, 10000));
        Intent login = shadowOf(validate).getNextStartedActivity();
        assertEquals(BeiqiloginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra("phoneNum"));
    }

    @Test
    public void theOneScreenRegistrationChecksTheCodeAndRegisters() {
        String phone = "13922223333";
        Activity form = Host.open(new Intent(app(), BeiqiregisterActivity.class));
        type(form, R.id.mobile, phone);
        form.findViewById(R.id.btnvalidate).performClick();
        // The code request answers with a dialog, and the code itself is read from the server's
        // data.
        assertTrue(Host.waitFor(() -> dialogTexts().contains("验证码已发往您的手机"), 10000));
        type(form, R.id.username, "新妈妈");
        type(form, R.id.validate, code(server, phone));
        type(form, R.id.password, "pw1234");
        type(form, R.id.etEdit, "pw1234");
        chooseArea(form.findViewById(R.id.user_addr));
        form.findViewById(R.id.regisger).performClick();
        assertTrue(Host.waitFor(() -> user(phone) != null && form.isFinishing(), 10000));
        assertEquals("新妈妈", user(phone).get("user_name").getAsString());
        // The area wheels' city 西安 is stored as the user's city.
        assertEquals("西安", user(phone).get("city").getAsString());
        assertEquals(BeiqiloginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
