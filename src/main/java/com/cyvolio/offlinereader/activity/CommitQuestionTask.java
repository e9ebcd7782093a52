/*
 * Carries one set of questionnaire answers until the service manager reports ready. Then it looks
 * up IVideoService and sends them in a single commitQuestion call. The activity gets no result
 * back from this task.
 */
package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

class CommitQuestionTask implements ServiceManager.Callback {

	final QuestionActivity activity;
	private final int gender;
	private final int age;
	private final String profession;
	private final String content;
	private final String contact;

	CommitQuestionTask(QuestionActivity activity, int gender, int age,
			String profession, String content, String contact) {
		this.activity = activity;
		this.gender = gender;
		this.age = age;
		this.profession = profession;
		this.content = content;
		this.contact = contact;
	}

	@Override
	public void onServiceReady(ServiceManager serviceManager) {
		// The service is fetched by its interface class from the manager handed to this callback.
		IVideoService iVideoService = serviceManager
				.getService(IVideoService.class);
		try {
			iVideoService.commitQuestion(gender, age, profession,
					content, contact);
		} catch (Exception e) {
		}
	}

}
