/*
 * Holds every configurable player-facing message as a public static, non-final field with a
 * built-in default, and makeLanguage syncs those fields with the messages config by reflection.
 * For each such field, a value already in the config replaces the default after its color codes
 * are translated and literal backslash-n sequences become line breaks. A missing key is instead
 * filled from the field's default with the reverse conversion, so the config gains every absent
 * entry. Other code reads the fields directly, so it sees configured text only after makeLanguage
 * has run.
 */
package me.welmetec.login;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class Language {
	/**
	 * Non-string values such as these ints are copied between field and config with no conversion
	 * at all.
	 */
	public static int messages$kick_time = 120;
	public static int messages$kick_password = 120;
	/**
	 * Defaults use the section sign for colors and real newlines; when written to the config they
	 * are stored in reverted color form with escaped newlines.
	 */
	public static String messages$kick_message = "§c§lSERVIDOR EXEMPLO\n \n§cVocê demorou demais para se autenticar.";
	public static String messages$kick_password_limit = "§c§lSERVIDOR EXEMPLO\n \n§cVocê errou a senha muitas vezes.";
	public static String messages$kick_case_sensitive = "§c§lSERVIDOR EXEMPLO\n \n§cEsse nick já foi registrado como \"{nick}\"";

	/**
	 * Each $ segment becomes a nested config section, so this field reads the key
	 * messages.chat.enabled.
	 */
	public static boolean messages$chat$enabled = false;
	public static String messages$chat$login = "§aUtilize /login <senha>";
	public static String messages$chat$register = "§aUtilize /register <senha> <senha>";
	public static String messages$chat$chat_disabled = "§cVocê precisa estar autenticado para utilizar o chat.";
	public static String messages$chat$redirect = "§aConectando...";

	public static boolean messages$titles$enabled = true;
	public static String messages$titles$login$title = "§6§lSERVIDOR EXEMPLO";
	public static String messages$titles$login$subtitle = "§f§lUtilize /login <senha>";
	public static String messages$titles$register$title = "§6§lSERVIDOR EXEMPLO";
	public static String messages$titles$register$subtitle = "§f§lUtilize /register <senha> <senha>";

	public static String messages$commands$login$args = "§cUtilize /login <senha>";
	public static String messages$commands$login$not_registered = "§cVocê precisa estar registrado para utilizar o login.";
	/**
	 * Braced tokens such as {limit} and {s} are not touched by makeLanguage and pass through the
	 * config round trip as plain text.
	 */
	public static String messages$commands$login$incorrect_password = "§cSenha incorreta! Você tem mais {limit} tentativa{s}";

	public static String messages$commands$register$args = "§cUtilize /register <senha> <senha>";
	public static String messages$commands$register$already_registered = "§cVocê já está registrado.";
	public static String messages$commands$register$incorrect_password = "§cAs duas senhas não são iguais.";
	public static String messages$commands$register$length = "§cA senha só pode conter de 8 a 32 caracteres.";

	public static String messages$commands$changepass$args = "§cUtilize /mudarsenha <nova> <confirmarnova>";
	public static String messages$commands$changepass$not_registered = "§cVocê precisa estar registrado para mudar sua senha.";
	public static String messages$commands$changepass$incorrect_password = "§cAs duas senhas não são iguais.";
	public static String messages$commands$changepass$length = "§cA senha só pode conter de 8 a 32 caracteres.";
	public static String messages$commands$changepass$success = "§aA sua senha foi alterada com sucesso!";

	public static String messages$commands$email$not_registered = "§cVocê precisa estar registrado para utilizar o email.";
	public static String messages$commands$email$help_login = " \n§6/email recuperar <email-registrado> - Recupere sua senha pelo email\n ";
	public static String messages$commands$email$help_logged = " \n§6/email ver §f- §7Visualiza seu email\n§6/email registrar <email> §f- §7Registra seu"
			+ " email no servidor\n ";
	public static String messages$commands$email$view = " \n§a* Você já possui um email cadastrado e sua conta está segura! Para alterar seu email, basta"
			+ " utilizar o comando /email registrar <email>.\n \n§a * Email cadastrado: §7{email}\n ";
	public static String messages$commands$email$view2 = " \n§c* Você não possui um email cadastrado e sua conta não está segura! Para registrar seu email,"
			+ " basta utilizar o comando /email registrar <email>.\n ";

	public static String messages$commands$email$register$args = "§cUtilize /email registrar <email>";
	public static String messages$commands$email$register$email_invalid = "§c{email} não é um email valido!";
	public static String messages$commands$email$register$success = "§aO email foi registrado com sucesso!";

	public static String messages$commands$email$recovery$args = "§cUtilize /email recuperar <email-registrado>";
	public static String messages$commands$email$recovery$not_registered = "§cVocê não possui um email registrado.";
	public static String messages$commands$email$recovery$incorrect_email = "§cO email registrado nessa conta é diferente de {email}.";
	public static String messages$commands$email$recovery$success = "§aUm email foi enviado para {email} com as instruções para mudar a sua senha.";
	public static String messages$commands$email$recovery$error = "§cNão foi possível enviar um email para {email}..";
	public static String messages$commands$email$recovery$subject = "ServidorExemplo - Recuperação da senha";
	public static String messages$commands$email$recovery$text = "Olá {player}\n \nParece que você pediu para recuperar a senha na nossa Rede de servidores!"
			+ "\nUtilize a senha \"{password}\" para efetuar seu login\n \nCaso não tenha pedido essa recuperação de senha, apenas ignore esta mensagem.";

	public static final PrefixedLogger LOGGER = Login.LOGGER.forModule("Language");
	/**
	 * Loaded during class initialization, so it is ready before makeLanguage runs.
	 */
	private static final ConfigFile CONFIG = ConfigFile.load("messages");

	public static void makeLanguage() {
		for(Field f : Language.class.getDeclaredFields()) {
			// The final LOGGER and the private CONFIG fail this test, so they are never treated as
			// messages.
			if(Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				// Field names map to config keys: '$' becomes '.', '_' becomes '-'
				final String path = f.getName().replace("$", ".").replace("_", "-");
				try {
					// For example messages$commands$login$not_registered maps to the key
					// messages.commands.login.not-registered.
					if(CONFIG.contains(path)) {
						Object object = CONFIG.get(path);
						if(object instanceof String) {
							// Config text stores a line break as the two characters backslash and
							// n; replacing them gives the real newline the messages expect.
							object = ColorUtil.translateColorCodes((String) object).replace("\\n", "\n");
						} else if(object instanceof List) {
							List<?> oldList = (List<?>) object;
							// A new list is built instead of editing the loaded one, and
							// non-string elements are passed through unchanged.
							List<Object> list = new ArrayList<>(oldList.size());
							for(Object o : oldList) {
								if(o instanceof String) {
									list.add(ColorUtil.translateColorCodes((String) o).replace("\\n", "\n"));
								} else {
									list.add(o);
								}
							}
							object = list;
						}
						// The field is static, so the instance argument is null; the config value
						// must suit the field's type.
						f.set(null, object);
					} else {
						// When the key is absent, the field's current value, normally its default,
						// is converted back to config form and stored under that key.
						Object object = f.get(null);
						if(object instanceof String) {
							object = ColorUtil.revertColorCodes((String) object).replace("\n", "\\n");
						} else if(object instanceof List) {
							List<?> oldList = (List<?>) object;
							List<Object> list = new ArrayList<>(oldList.size());
							for(Object o : oldList) {
								if(o instanceof String) {
									list.add(ColorUtil.revertColorCodes((String) o).replace("\n", "\\n"));
								} else {
									list.add(o);
								}
							}
							object = list;
						}
						CONFIG.set(path, object);
					}
				} catch(ReflectiveOperationException exception) {
					// A failure on one field is logged, and the loop goes on to the remaining
					// fields.
					LOGGER.log(Level.WARNING, "Unexpected error on language file: ", exception);
				}
			}
		}
	}

}
