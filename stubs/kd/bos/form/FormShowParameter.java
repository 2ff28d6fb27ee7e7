/* Stand-in of the host platform: what a form is shown with. */
package kd.bos.form;

public class FormShowParameter {
}
