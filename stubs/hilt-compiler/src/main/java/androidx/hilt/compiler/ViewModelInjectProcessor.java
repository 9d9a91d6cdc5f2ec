// Stand-in for androidx.hilt:hilt-compiler 1.0.0-alpha03 (not served): writes <ViewModel>_AssistedFactory and <ViewModel>_HiltModule for each @ViewModelInject constructor.
package androidx.hilt.compiler;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.PrimitiveType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

/**
 * The assisted factory takes the @Assisted SavedStateHandle from create and every other constructor
 * parameter from a Provider (qualifiers kept); the module binds it, in ActivityRetainedComponent, into
 * the map HiltViewModelFactory reads, keyed by the ViewModel's class name. A file that the sources
 * already hold (a hand-kept copy) is not written again.
 */
@SupportedAnnotationTypes("androidx.hilt.lifecycle.ViewModelInject")
public final class ViewModelInjectProcessor extends AbstractProcessor {
  private static final String ASSISTED = "androidx.hilt.Assisted";
  private static final String QUALIFIER = "javax.inject.Qualifier";

  @Override
  public SourceVersion getSupportedSourceVersion() {
    return SourceVersion.latestSupported();
  }

  @Override
  public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
    Elements elements = processingEnv.getElementUtils();
    for (TypeElement annotation : annotations) {
      // The stub checks nothing about the annotated constructor or its class. hilt-compiler
      // reports errors instead, for example for a private constructor or a class that does not
      // extend ViewModel.
      for (Element element : round.getElementsAnnotatedWith(annotation)) {
        TypeElement viewModel = (TypeElement) element.getEnclosingElement();
        String pkg = elements.getPackageOf(viewModel).getQualifiedName().toString();
        String name = viewModel.getSimpleName().toString();
        if (elements.getTypeElement(pkg + "." + name + "_AssistedFactory") == null) {
          write(pkg + "." + name + "_AssistedFactory", factory(pkg, name, (ExecutableElement) element), viewModel);
        }
        if (elements.getTypeElement(pkg + "." + name + "_HiltModule") == null) {
          write(pkg + "." + name + "_HiltModule", module(pkg, name, elements.getBinaryName(viewModel).toString()), viewModel);
        }
      }
    }
    return false;
  }

  private String factory(String pkg, String name, ExecutableElement constructor) {
    StringBuilder fields = new StringBuilder();
    StringBuilder parameters = new StringBuilder();
    StringBuilder assignments = new StringBuilder();
    StringBuilder arguments = new StringBuilder();
    for (VariableElement parameter : constructor.getParameters()) {
      if (arguments.length() > 0) arguments.append(", ");
      if (annotated(parameter, ASSISTED)) {
        arguments.append("arg0");
        continue;
      }
      String field = parameter.getSimpleName().toString();
      String provider = "javax.inject.Provider<" + boxed(parameter.asType()) + ">";
      fields.append("  private final ").append(provider).append(' ').append(field).append(";\n\n");
      if (parameters.length() > 0) parameters.append(", ");
      parameters.append(qualifiers(parameter)).append(provider).append(' ').append(field);
      assignments.append("    this.").append(field).append(" = ").append(field).append(";\n");
      arguments.append(field).append(".get()");
    }
    return "package " + pkg + ";\n\n"
        + "public final class " + name + "_AssistedFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<" + name + "> {\n"
        + fields
        + "  @javax.inject.Inject\n"
        + "  " + name + "_AssistedFactory(" + parameters + ") {\n" + assignments + "  }\n\n"
        + "  @Override\n"
        + "  public " + name + " create(androidx.lifecycle.SavedStateHandle arg0) {\n"
        + "    return new " + name + "(" + arguments + ");\n"
        + "  }\n"
        + "}\n";
  }

  private String module(String pkg, String name, String key) {
    return "package " + pkg + ";\n\n"
        + "@dagger.Module\n"
        + "@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)\n"
        + "public interface " + name + "_HiltModule {\n"
        + "  @dagger.Binds\n"
        + "  @dagger.multibindings.IntoMap\n"
        + "  @dagger.multibindings.StringKey(\"" + key + "\")\n"
        + "  androidx.hilt.lifecycle.ViewModelAssistedFactory<? extends androidx.lifecycle.ViewModel> bind("
        + name + "_AssistedFactory factory);\n"
        + "}\n";
  }

  private String boxed(TypeMirror type) {
    return type.getKind().isPrimitive()
        ? processingEnv.getTypeUtils().boxedClass((PrimitiveType) type).getQualifiedName().toString()
        : type.toString();
  }

  private static boolean annotated(Element element, String annotation) {
    for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
      if (mirror.getAnnotationType().toString().equals(annotation)) return true;
    }
    return false;
  }

  private static String qualifiers(VariableElement parameter) {
    StringBuilder qualifiers = new StringBuilder();
    for (AnnotationMirror mirror : parameter.getAnnotationMirrors()) {
      if (annotated(mirror.getAnnotationType().asElement(), QUALIFIER)) qualifiers.append(mirror).append(' ');
    }
    return qualifiers.toString();
  }

  private void write(String name, String source, Element origin) {
    try (Writer writer = processingEnv.getFiler().createSourceFile(name, origin).openWriter()) {
      writer.write(source);
    } catch (IOException e) {
      processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "Cannot write " + name + ": " + e, origin);
    }
  }
}
