package com.telravan.pdf.ibooktest;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.Implementation;

import java.util.Calendar;
import java.util.Locale;

import static net.bytebuddy.matcher.ElementMatchers.named;

/**
 * Makes the test host give th_TH the Gregorian calendar, as Android's libcore does (the JDK gives
 * it the Buddhist one, and the app adds 543 to the year itself). Calendar.getInstance and
 * SimpleDateFormat take their calendar from java.util.Calendar.Builder.build; an advice there
 * chooses "gregory" for th_TH when no calendar type is named (setCalendarType or a "ca"
 * extension). Installed once per JVM (the java.util class is shared by every Robolectric sandbox),
 * so a system property, not a static field, tells whether it is in.
 */
public final class GregorianThai {

	static final String INSTALLED = "ibook.gregorianThai";

	private GregorianThai() {
	}

	public static synchronized void install() {
		if (System.getProperty(INSTALLED) != null) {
			return;
		}
		new ByteBuddy()
				.with(Implementation.Context.Disabled.Factory.INSTANCE)
				.redefine(Calendar.Builder.class)
				.visit(Advice.to(BuildAdvice.class).on(named("build")))
				.make()
				.load(Calendar.Builder.class.getClassLoader(), ClassReloadingStrategy.of(ByteBuddyAgent.install()));
		System.setProperty(INSTALLED, "true");
	}

	/** Inlined at the start of Calendar.Builder.build(). */
	static class BuildAdvice {
		@Advice.OnMethodEnter
		static void enter(@Advice.FieldValue(value = "type", readOnly = false) String type,
				@Advice.FieldValue("locale") Locale locale) {
			Locale chosen = locale != null ? locale : Locale.getDefault();
			if (type == null && "th".equals(chosen.getLanguage()) && "TH".equals(chosen.getCountry())
					&& chosen.getUnicodeLocaleType("ca") == null) {
				type = "gregory";
			}
		}
	}
}
