/*
 * Answers requests to the root path with the plain text "OK", for any HTTP method and from any
 * origin.
 */
package pl.ixranix.kryptograf;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
public class MyController {

	@RequestMapping(value = "/", produces = "text/plain")
	public String ok() {
		return "OK";
	}

}
